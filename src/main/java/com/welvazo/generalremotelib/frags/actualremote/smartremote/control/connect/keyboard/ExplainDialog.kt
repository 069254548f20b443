/*
 * Base for the keyboard dialogs: a subclass gives the text resource and may override onOk. attach
 * must run before setupClickListeners, which reads the stored reference.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard

import android.view.View
import android.widget.TextView
import app.main.Ids
import app.main.LayoutRes
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog
import java.lang.ref.WeakReference

/**
 * A dialog with one text and an OK button; OK closes it, then runs onOk.
 */
abstract class ExplainDialog(private val textRes: Int) : DialogActions {
    /**
     * Held weakly, so a click after the dialog is gone does nothing.
     */
    private lateinit var dialog: WeakReference<PairingDialog>

    override fun getLayoutId(): Int {
        return LayoutRes.dialog_smart_keyboard
    }

    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        dialog.get()!!.findViewById<TextView>(Ids.explain_tv)!!.setText(textRes)
    }

    override fun setupClickListeners() {
        dialog.get()!!.findViewById<View>(Ids.ok_tv)!!.setOnClickListener {
            val shown = dialog.get() ?: return@setOnClickListener
            shown.dismiss()
            // onOk runs after dismiss, with the dismissed dialog passed in; by default it does
            // nothing.
            onOk(shown)
        }
    }

    open fun onOk(dialog: PairingDialog) {
    }
}
