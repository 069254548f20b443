/*
 * Shows a full-height loading dialog whose text is set inside a job built by buildLoadingJob. The
 * dialog is shown, with its animation started, when that job finishes. Nothing appears until the
 * caller starts the returned job.
 */
package app.reward

import android.app.Activity
import android.widget.TextView
import app.main.Ids
import app.main.LayoutRes
import app.main.Strings
import app.main.Styles
import dialog.BaseDialog
import com.airbnb.lottie.LottieAnimationView
import com.arasthel.asyncjob.AsyncJob

class LoadingDialog(activity: Activity?) : BaseDialog(activity!!, Styles.FullHeightDialog) {


    init {
        setContentView(LayoutRes.loading_dialog)
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false)

    }


    private fun setLoadingText() {
        val textView = findViewById<TextView>(Ids.loading_dialog_text)!!
        textView.text = context.getString(Strings.loading)
    }

    /**
     * Returns the builder unstarted; show() runs in the finish step, after the text has been set.
     */
    fun buildLoadingJob(): AsyncJob.AsyncJobBuilder<*> {
        val job = AsyncJob.AsyncJobBuilder<Any>()

        job.doInBackground(object : AsyncJob.AsyncAction<Any> {
            override fun doAsync(): Any? {
                setLoadingText()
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

    override fun show() {
        super.show()
        // Plays the animation only after super.show(), once the dialog is showing.
        findViewById<LottieAnimationView>(Ids.loading_lav)!!.playAnimation()
    }
}
