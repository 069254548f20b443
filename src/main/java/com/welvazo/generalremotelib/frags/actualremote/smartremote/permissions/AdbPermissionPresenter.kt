/*
 * AdbPermissionPresenter drives a cancellable dialog that shows an explanation text and an
 * instructional video. attach stores a weak dialog reference and fills in the text. setupPlayer
 * then builds a PlayerController, sizes it and hides the OK button, and the player's onReady shows
 * that button again. Closing through OK or cancelling reaches onDismiss, which releases the player
 * and notifies the ActionsCallback.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions

import android.content.Context
import android.view.View
import android.widget.TextView

import app.main.Ids
import app.main.LayoutRes
import app.tvremote.UiUtils
import app.tvremote.getScreenWidth
import app.tvremote.initScreenSize
import app.video.player.PlayerCallback
import app.video.player.PlayerController
import app.video.player.PlayerMarker

import com.google.android.exoplayer2.ui.PlayerView

import java.lang.ref.WeakReference

import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog

class AdbPermissionPresenter(private val context: Context?, private val actionsCallback: ActionsCallback, private val startPosition: Int, private val videoSrc: String, private val explainText: Int)
    : DialogActions, PlayerCallback, PlayerMarker {
    /**
     * Weak so the presenter does not keep the dialog alive; some uses check get() for null, others
     * dereference it with !!.
     */
    private lateinit var dialog: WeakReference<PairingDialog>
    /**
     * Stays null when context is null or the dialog is gone at setupPlayer, and onShow and
     * onDismiss then skip all player work through ?.
     */
    private var player: PlayerController? = null

    private fun showExplainText() {
        // explainText is passed as a string resource id, not as literal text.
        dialog.get()!!.findViewById<TextView>(Ids.explain_tv)!!.setText(explainText)
    }

    /**
     * Must run before setupPlayer and setupClickListeners, which read the lateinit dialog reference.
     */
    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        // Unlike ApproveDevicePermissionPresenter, this dialog can be closed by touching outside
        // or by back.
        this.dialog.get()!!.setCanceledOnTouchOutside(true)
        this.dialog.get()!!.setCancelable(true)
        showExplainText()
    }

    override fun setupPlayer() {
        super<DialogActions>.setupPlayer()
        if (dialog.get() != null) {
            context?.let {
                player = PlayerController(it, this)
                val playerView = dialog.get()!!.findViewById<PlayerView>(Ids.player_view)
                player!!.attachToView(playerView)
                resizePlayer(playerView!!)
                player!!.addOverlays(startPosition)
                // Hidden until the player reports onReady, so OK cannot be pressed while the video
                // is still loading.
                setOkButtonVisibility(View.INVISIBLE)
            }
        }
    }

    override fun setupClickListeners() {
        super<DialogActions>.setupClickListeners()
        if (dialog.get() != null) {
            dialog.get()!!.findViewById<TextView>(Ids.ok_tv)!!.setOnClickListener {
                dismissDialog()
            }
        }
    }

    /**
     * Playback starts from onShow, not setupPlayer, so the video only begins at that point and then
     * loops (the player repeats all by default).
     */
    override fun onShow() {
        super<DialogActions>.onShow()
        player?.playVideo(videoSrc, playWhenReady = true)
    }

    override fun onDismiss() {
        // The player is released before the callback runs, so the callback never sees a live
        // player.
        player?.detachAndRelease()
        actionsCallback.onDismissed()
        super<DialogActions>.onDismiss()
    }

    fun dismissDialog() {
        if (this.dialog.get() != null) {
            this.dialog.get()!!.dismiss()
        }
    }

    override fun onBackPressed() {
        super<DialogActions>.onBackPressed()
    }

    private fun setOkButtonVisibility(visibility: Int) {
        dialog.get()!!.findViewById<TextView>(Ids.ok_tv)!!.visibility = visibility
    }

    // Player spans the screen width minus a 70 margin, at a 1.77 (16:9) ratio
    private fun resizePlayer(view: PlayerView) {
        initScreenSize()
        val padding = UiUtils.spToPx(70f, context)
        val width = (getScreenWidth() - padding).toInt()
        // For example, a 1080 px screen with 210 px of padding gives width 870 and height 491,
        // because 870 / 1.77 = 491.5 is truncated.
        val height = (width / 1.77f).toInt()
        player!!.setSize(width, height, width, height)
    }

    /**
     * Runs when the player is ready; it restores the OK button hidden in setupPlayer.
     */
    override fun onReady() {
        if (dialog.get() != null) {
            setOkButtonVisibility(View.VISIBLE)
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes.dialog_fire_stick_adb_permission
    }
}
