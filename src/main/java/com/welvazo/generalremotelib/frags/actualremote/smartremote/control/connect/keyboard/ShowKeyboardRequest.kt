package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard

import app.main.Strings
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog

/**
 * Shown when no box answered: asks the user to open the receiver app on the box; OK searches again.
 */
class ShowKeyboardRequest(private val handler: KeyPressHandler) : ExplainDialog(Strings.keyboard_request) {

    /**
     * OK hands the dialog's context to the handler, which starts the search for the box again.
     */
    override fun onOk(dialog: PairingDialog) {
        handler.connect(dialog.context)
    }
}
