/*
 * Called by AdbPermissionPresenter from onDismiss, after the player is released.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions

interface ActionsCallback {
    fun onDismissed()
}
