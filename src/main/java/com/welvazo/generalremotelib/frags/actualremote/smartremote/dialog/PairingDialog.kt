/*
 * Full-screen dialog that hands its layout and behaviour to a DialogActions and reports show and
 * dismiss to a DialogCallback.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog

import android.content.Context
import app.main.Styles
import dialog.BaseDialog
import java.lang.ref.WeakReference

class PairingDialog(context: Context, private val actions: DialogActions, private val mainCallback: DialogCallback) :
    BaseDialog(context, Styles.FullHeightDialogFullScreen) {


    /**
     * The layout is set first because attach and the setup steps look up views in it. attach comes
     * before setup so those steps can read the stored dialog.
     */
    init {
        setContentView(actions.getLayoutId())
        actions.attach(WeakReference(this))
        actions.setupPlayer()
        actions.setupClickListeners()
    }

    override fun dismiss() {
        actions.onDismiss()
        mainCallback.onDismiss()
        super.dismissDialog(this)
    }

    override fun onBackPressed() {
        actions.onBackPressed()
        super.onBackPressed()
    }

    override fun show() {
        // actions.onShow runs before super.show, so playback is requested before the window
        // appears.
        actions.onShow()
        mainCallback.onShow()
        super.show()
    }
}
