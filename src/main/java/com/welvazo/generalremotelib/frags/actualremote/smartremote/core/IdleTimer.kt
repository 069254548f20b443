/*
 * Single-shot timeout around abstract hooks. start runs onStarted and schedules a stop after
 * timeoutSeconds. stop, whether called directly or from the timeout, runs onReset then onStopped
 * once and cancels the pending task.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import android.content.Context
import android.os.Handler
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

abstract class IdleTimer {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, which must exist.
     */
    private val handler: Handler = Handler()
    open val timeoutSeconds: Long = 30
    var isRunning = false

    abstract fun onStarted(context: Context)
    abstract fun onReset()
    abstract fun onStopped()

    abstract fun onDeviceConnected(device: BaseDeviceItem)

    /**
     * Does nothing while running, so repeated starts do not push the deadline back.
     */
    fun start(context: Context) {
        if (!isRunning) {
            isRunning = true
            onStarted(context)
            // Seconds are converted to milliseconds. The default 30 gives 30000 ms.
            handler.postDelayed(timeoutTask, timeoutSeconds * 1000)
        }
    }

    fun stop() {
        if (isRunning) {
            isRunning = false
            onReset()
            onStopped()
        }
        // Cancels the pending timeout even when the timer was not running.
        handler.removeCallbacks(timeoutTask)
    }

    // Stops the timer when the timeout passes while it is still running.
    private val timeoutTask = Runnable {
        if (isRunning) {
            stop()
        }
    }

}
