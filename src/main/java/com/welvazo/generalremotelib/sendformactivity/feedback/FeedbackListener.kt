package com.welvazo.generalremotelib.sendformactivity.feedback

/**
 * Hears the answer of the FeedbackDialog and gives it its question.
 */
interface FeedbackListener {
    /**
     * Called with the user's yes or no from the FeedbackDialog.
     */
    fun onFeedbackSent(send: Boolean)

    fun getMessage(): String
}
