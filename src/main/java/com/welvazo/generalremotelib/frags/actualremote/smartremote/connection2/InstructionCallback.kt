/*
 * Callback contract for the instruction dialogs: it takes the video view's and permission actions'
 * events, and setDialogActions receives each dialog that ProviderInstructions builds.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions.ActionsCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.InstructionVideoView

interface InstructionCallback : InstructionVideoView.InstructionVideoCallback , ActionsCallback {


    fun setDialogActions(actions: DialogActions)
}
