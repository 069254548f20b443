/*
 * Shows a full-height dialog that offers buying a remote or watching a video and reports the
 * choice through RewardCallback. The layout is set at construction, but the buttons and price text
 * are only bound inside the job from buildPriceJob. The dialog is shown when that job finishes, so
 * the caller must start the returned job for anything to appear.
 */
package app.reward

import android.app.Activity
import app.main.Ids
import app.main.LayoutRes
import app.main.Strings
import app.main.Styles
import analytics.EventLogger
import dialog.BaseDialog
import com.arasthel.asyncjob.AsyncJob
import com.andexert.library.RippleView
import com.welvazo.generalremotelib.tools.views.VarelaTextView

class DownloadRewardDialog(activity: Activity?, private val downloadRewardCallback: RewardCallback) : BaseDialog(activity!!, Styles.FullHeightDialog) {

    init {
        setContentView(LayoutRes.download_remote_reward_dialog)
        // Tapping outside dismisses the dialog without calling either RewardCallback method.
        setCanceledOnTouchOutside(true)
    }

    private fun bindButtons() {
        val purchaseBtn = findViewById<RippleView>(Ids.option_purchase_rv)!!
        // Each button logs an event, notifies the callback, then dismisses, so the dialog closes
        // after a single choice.
        purchaseBtn.setOnRippleCompleteListener(object : RippleView.OnRippleCompleteListener {
            override fun onComplete(view: RippleView) {
                EventLogger.logEvent3("[Download Remote Dialog] asked to buy remote")
                downloadRewardCallback.onBuy()
                dismiss()
            }

        })
        val watchVideoBtn = findViewById<RippleView>(Ids.option_watch_video_rv)!!
        watchVideoBtn.setOnRippleCompleteListener(object : RippleView.OnRippleCompleteListener {
            override fun onComplete(view: RippleView) {
                EventLogger.logEvent3("[Download Remote Dialog] asked to see video")
                downloadRewardCallback.onWatchVideo()
                dismiss()
            }

        })
    }

    private fun setPriceText(price: Double) {
        val purchaseBtn = findViewById<VarelaTextView>(Ids.purchase_remote_vtv)!!
        // The price is inserted with Double.toString(), so 1.99 shows as "1.99" and 2.0 shows as
        // "2.0".
        purchaseBtn.text = context.getString(Strings.purchase_remote, price.toString())

    }

    fun buildPriceJob(price: Double): AsyncJob.AsyncJobBuilder<*> {
        val job = AsyncJob.AsyncJobBuilder<Any>()
        job.doInBackground(object : AsyncJob.AsyncAction<Any> {
            override fun doAsync(): Any? {
                bindButtons()
                setPriceText(price)
                return true
            }
        })
        job.doWhenFinished(object : AsyncJob.AsyncResultAction<Any> {
            override fun onResult(result: Any?) {
                show()
            }

        })
        return job
    }

    interface RewardCallback {
        fun onWatchVideo()

        fun onBuy()
    }
}
