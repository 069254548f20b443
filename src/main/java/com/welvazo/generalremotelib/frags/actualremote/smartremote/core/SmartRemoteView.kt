/*
 * Host screen contract for smart remotes. It extends RemoteCallback with access to the drawer
 * presenter, snackbar controller, remote spec and container. It also supplies the remote's name,
 * manufacturer and category, and toggles for progress, dialogs, smart mode and controls.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.remotes.drawer.DrawerPresenter
import app.remotes.main.ui.control.RemoteSpec
import a.d.a.q.d.remote.SnackBarController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteCallback

interface SmartRemoteView: RemoteCallback {
    fun showProgress()
    fun getViewModel(): DrawerPresenter
    fun reloadScreen()
    fun getRemoteModel(): SnackBarController
    fun dismissDialog()
    fun getRemoteSpec(): RemoteSpec
    fun setSmartMode(enabled: Boolean)
    fun setControlsEnabled(enabled: Boolean)
    fun getRemoteName(): String
    fun getRemoteManufacture(): String
    fun getContainer(): ViewGroup?
    fun getRemoteCategory(): String
    /**
     * Restates getActivity inherited from RemoteCallback, with a non-null Activity return type.
     */
    override fun getActivity(): Activity
    fun getContext(): Context?
}
