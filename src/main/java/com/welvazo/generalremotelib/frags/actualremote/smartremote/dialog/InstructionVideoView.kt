/*
 * Runs a pairing dialog that plays an instruction video and asks the user for an IP address.
 * PairingDialog calls attach, then setupPlayer and setupClickListeners, and later onShow,
 * onDismiss and onBackPressed. Each of these reaches views through the weak dialog reference that
 * attach stores. A ViewFlipper starts on page 0, which can be cancelled. After a valid IP is
 * entered, the video stops and page 1 shows the address, and the dialog can then no longer be
 * cancelled. Results go to InstructionVideoCallback.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import app.main.Ids
import app.main.LayoutRes
import app.main.Strings
import app.tvremote.UiUtils
import app.tvremote.getScreenWidth
import app.tvremote.initScreenSize
import app.video.player.PlayerCallback
import app.video.player.PlayerController
import app.video.player.PlayerMarker
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class InstructionVideoView(private val context: Context?, private val callback: InstructionVideoCallback, private val startPosition: Int, private val instructionsVideoUrl: String, private val explainTextRes: Int?) :
    DialogActions,  PlayerCallback, PlayerMarker {

    /**
     * Stays null when setupPlayer returns early, so the player?. calls elsewhere then do nothing.
     */
    private var player: PlayerController? = null

    /**
     * Set in attach, which must run before the methods that read this field. get() returns null
     * once the dialog has been collected.
     */
    private lateinit var dialog: WeakReference<PairingDialog>
    override fun getLayoutId(): Int {
        return LayoutRes.dialog_request_ip
    }

    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        setPageCancelable(0)
        showPage(0)
    }


    override fun setupPlayer() {
        super.setupPlayer()
        if (dialog.get() == null || context == null) return
        player = PlayerController(context, this)
        val playerView: PlayerView = dialog.get()!!.findViewById(Ids.player_view)!!
        player!!.attachToView(playerView)
        setPlayerSize(playerView)
        player!!.addOverlays(startPosition)

        // The extra explanation line is shown only when a string resource was supplied.
        if (explainTextRes != null) {
            val instructionTv: TextView = dialog.get()!!.findViewById(Ids.explain_2_tv)!!
            instructionTv.visibility = View.VISIBLE
            instructionTv.text = context.getText(explainTextRes)
        }
    }

    private fun setPlayerSize(playerView: PlayerView) {
        initScreenSize()
        // Width is the screen width minus 70sp of padding, and height is width / 1.77. For
        // example, on a 1080px screen with 210px of padding, width is 870 and height is 870 / 1.77
        // ≈ 491.5, truncated to 491.
        val sidePadding =
            UiUtils.spToPx(70f, context)
        val widthPx = (getScreenWidth() - sidePadding).toInt()
        val heightPx = (widthPx / 1.77f).toInt()
        player!!.setSize(widthPx, heightPx, widthPx, heightPx)
    }

    override fun setupClickListeners() {
        dialog.get()!!.findViewById<View>(Ids.ok_tv)!!.setOnClickListener {
            val ipEt: EditText =
                dialog.get()!!.findViewById(Ids.ip_et)!!
            val ip = ipEt.text.toString()
            // On a valid address the caller is told first, then the video stops and page 1 is
            // shown. Page 1 blocks back press and outside touch, so the dialog stays until code
            // such as dismissDialog closes it.
            if (ip.isNotEmpty() && isValidIp(ip)) {
                callback.onIpEntered(ip)
                player?.stopPlayer()
                setPageCancelable(1)
                showPage(1)
                val ipTv: TextView = dialog.get()!!.findViewById(Ids.ip_tv)!!
                ipTv.text = ip
            } else {
                UiUtils.showToast(context!!, context.getString(Strings.error_illegal_ip))
            }
        }
        super.setupClickListeners()
    }

    // Starts the instructions video
    override fun onShow() {
        super.onShow()
        player?.playVideo(instructionsVideoUrl, playWhenReady = true)
    }

    override fun onDismiss() {
        // Runs from PairingDialog.dismiss, so closing through dismissDialog also releases the
        // player here.
        player?.detachAndRelease()
        getFlipper()
        super.onDismiss()
    }

    override fun onBackPressed() {
        // This is the only place onCancel is reported. PairingDialog's own back handling runs
        // after it.
        callback.onCancel()
        super.onBackPressed()
    }

    override fun onReady() {
    }

    /**
     * Dismisses the dialog
     */
    fun dismissDialog() {
        if (dialog.get() != null) {
            dialog.get()!!.dismiss()
        }
    }

    private fun getFlipper(): ViewFlipper {
        return dialog.get()!!.findViewById(Ids.request_ip_dialog_flipper)!!
    }

    private fun showPage(pageLocation: Int) {
        getFlipper().displayedChild = pageLocation
    }

    /**
     * Index 0 lets back press and outside touch close the dialog. Any other index leaves it
     * closable only from code.
     */
    private fun setPageCancelable(pageLocation: Int) {
        if (pageLocation == 0) {
            dialog.get()!!.setCanceledOnTouchOutside(true)
            dialog.get()!!.setCancelable(true)
        } else {
            dialog.get()!!.setCanceledOnTouchOutside(false)
            dialog.get()!!.setCancelable(false)
        }
    }

    /**
     * @param ip The ip that needs to be checked
     * @return If its a valid ip
     */
    private fun isValidIp(ip: String): Boolean {
        val pattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
        return pattern.matcher(ip).matches()
    }

    /**
     * onIpEntered fires only after an address passes isValidIp, and onCancel fires only from
     * onBackPressed.
     */
    interface InstructionVideoCallback {
        /**
         * The ip that was entered by the user
         * @param ip The entered ip
         */
        fun onIpEntered(ip: String)

        /**
         * The dialog was cancelled
         */
        fun onCancel()
    }


}
