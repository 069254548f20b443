package com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog

import android.content.Context
import app.main.Styles
import dialog.BaseDialog
import java.lang.ref.WeakReference

class PairingDialog(context: Context, private val gidActions: DialogActions, private val mainCallback: DialogCallback) :
    BaseDialog(context, Styles.FullHeightDialogFullScreen) {


    init {
        setContentView(gidActions.getLayoutId())
        gidActions.attach(WeakReference(this))
        gidActions.setupPlayer()
        gidActions.setupClickListeners()
    }

    override fun dismiss() {
        gidActions.onDismiss()
        mainCallback.onDismiss()
        super.dismissDialog(this)
    }

    override fun onBackPressed() {
        gidActions.onBackPressed()
        super.onBackPressed()
    }

    override fun show() {
        gidActions.onShow()
        mainCallback.onShow()
        super.show()
    }
}
