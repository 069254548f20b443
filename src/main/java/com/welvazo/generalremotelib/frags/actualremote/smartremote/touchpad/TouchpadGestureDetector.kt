/*
 * Turns raw touches on a TextView into remote commands. Swipes give up, down, left or right. A
 * still tap under 200 ms gives select, a still press of 200 to 500 ms gives back, and holding past
 * 500 ms fires back from a timer. The installed listener consumes every event and passes it first
 * to trackSpeed, then to handleMotion. Swipe distance is measured from the last point that
 * produced a command, so one long drag can emit several steps, and most tracking fields are reset
 * on ACTION_UP.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.sqrt

class TouchpadGestureDetector(private val touchpad: TextView, private val mCallback: GestureCallback) {

    /**
     * Time of ACTION_DOWN; on lift it decides between select, back and no command.
     */
    private var pressTime: Long = 0

    /**
     * Down point; the tap test on lift compares against this point, not against lastX or lastY.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * Anchor for swipe deltas; it moves to the event point each time a direction fires and is
     * zeroed on lift.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * Time of the last direction command; it is 0 between gestures, so the first swipe's elapsed
     * time is the whole clock value and takes the slow path.
     */
    private var lastMoveTime: Long = 0

    // Sends "back" when a press is held without moving
    private var backTimer: CountDownTimer

    /**
     * attachListener runs before backTimer is assigned; the listener reads the timer only when a
     * touch event arrives.
     */
    init {
        attachListener()

        // Fires once after 500 ms unless a move, a lift or a cancelled gesture cancels it first.
        backTimer = object: CountDownTimer(500, 500) {

            override fun onFinish() {
                mCallback.onCommand("back")
            }

            // The interval equals the total, so ticks do no work.
            override fun onTick(millisUntilFinished: Long) {

            }

        }
    }

    /**
     * Start and end points for trackSpeed's distance log, kept apart from the command-tracking
     * fields.
     */
    private var touchDownX = 0f
    private var touchUpX = 0f

    private var touchDownY = 0f
    private var touchUpY = 0f

    private var gestureStartTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    private fun attachListener() {
        touchpad.setOnTouchListener { v, event ->

            trackSpeed(event)

            // trackSpeed writes only its own fields, so running it first does not change which
            // commands are sent.
            handleMotion(event)

            // Returning true consumes every event, so the TextView sees no clicks and MOVE and UP
            // events keep arriving after DOWN.
            return@setOnTouchListener true
        }
    }

    private fun handleMotion(e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                pressTime = System.currentTimeMillis()
                downX = e.x
                downY = e.y

                lastX = downX
                lastY = downY

                // Started on each press; unless a swipe, lift or cancel stops it within 500 ms, it
                // sends back.
                backTimer.start()
            }

            MotionEvent.ACTION_MOVE -> {

                // Moves within 50 ms of the last command are dropped; while lastMoveTime is 0 this
                // check never passes.
                if (System.currentTimeMillis() - lastMoveTime < 50) return

                val xDelta = abs(e.x - lastX)
                val yDelta = abs(e.y - lastY)

                // Below 200 px on both axes from the anchor nothing happens, so past this point at
                // least one axis has reached 200.
                if (xDelta < 200f && yDelta < 200f) return

                // Any move past the threshold ends hold-for-back, even if no command follows.
                backTimer.cancel()

                val lastMoveTimeDelta = System.currentTimeMillis() - lastMoveTime

                Log.d("remotedev touchpadAdapter", "lastMoveTImeDelta: $lastMoveTimeDelta")

                // Between 50 and 130 ms after the last command the fast rules apply. An axis over
                // 200 wins unless the other axis is also over 200. For example, xDelta 250 with
                // yDelta 150 sends left or right here but counts as diagonal on the slow path.
                if (lastMoveTimeDelta < 130) {
                    Log.d("remotedev touchpadAdapter", " FAST MOVE x delta: $xDelta")
                    Log.d("remotedev touchpadAdapter", " FAST MOVE y delta: $yDelta")
                    // On a diagonal no command is sent and the anchor stays, so the next move is
                    // measured from the same point.
                    if (xDelta > 200 && yDelta > 200) {
                        backTimer.cancel()
                    }
                    else if (xDelta > 200) {
                        backTimer.cancel()
                        // Screen x grows to the right and y grows downward, so a smaller value
                        // than the anchor means left or up.
                        if (e.x < lastX)
                            mCallback.onCommand("left")
                        else mCallback.onCommand("right")
                        // Moving the anchor and the time lets a continued drag emit one more step
                        // for each further threshold distance.
                        lastX = e.x
                        lastY = e.y
                        lastMoveTime = System.currentTimeMillis()
                    }
                    else if (yDelta > 200) {
                        backTimer.cancel()
                        if (e.y < lastY)
                            mCallback.onCommand("up")
                        else mCallback.onCommand("down")
                        lastX = e.x
                        lastY = e.y
                        lastMoveTime = System.currentTimeMillis()
                    }

                } else {

                    Log.d("remotedev touchpadAdapter", " SLOW MOVE x delta: $xDelta")
                    Log.d("remotedev touchpadAdapter", " SLOW MOVE y delta: $yDelta")

                    // On the slow path the leading axis is already at least 200, so the other axis
                    // must be at most 130 for a command to be sent.
                    val minMove = 130f

                    // For example, xDelta 250 with yDelta 150 has both axes over 130, so nothing
                    // is sent.
                    if (xDelta > minMove && yDelta > minMove) {
                        backTimer.cancel()
                    }
                    else if (xDelta > minMove) {
                        backTimer.cancel()
                        if (e.x < lastX)
                            mCallback.onCommand("left")
                        else mCallback.onCommand("right")
                        lastX = e.x
                        lastY = e.y
                        lastMoveTime = System.currentTimeMillis()
                    }
                    else if (yDelta > minMove) {
                        backTimer.cancel()
                        if (e.y < lastY)
                            mCallback.onCommand("up")
                        else mCallback.onCommand("down")
                        lastX = e.x
                        lastY = e.y
                        lastMoveTime = System.currentTimeMillis()
                    }

                }

            }

            // Only the timer stops here; lastMoveTime is not reset and carries into the next
            // gesture.
            MotionEvent.ACTION_CANCEL -> backTimer.cancel()

            MotionEvent.ACTION_UP -> {
                backTimer.cancel()

                // Clearing lastMoveTime makes the next gesture's first swipe take the slow path.
                lastX = 0f
                lastY = 0f
                lastMoveTime = 0

                val x = e.x
                val y = e.y

                // Measured from the down point, so a drag that ends back near its start still
                // counts as a tap.
                val dx = abs(x - downX)
                val dy = abs(y - downY)

                val delay = System.currentTimeMillis() - pressTime

                // A short tap selects, a slightly longer one goes back
                if ((dx < 70f) && (dy < 70f)) {

                    // For example, a press held still for 150 ms sends select, 300 ms sends back,
                    // and 600 ms sends nothing here because backTimer already fired at 500 ms.
                    if (delay < 200) {
                        mCallback.onCommand("select")
                    } else {
                        if (delay < 500)
                            mCallback.onCommand("back")
                    }
                }

            }
        }
    }

    /**
     * With doLog at its default of false, only the down point and start time are stored and
     * nothing is logged.
     */
    private fun trackSpeed(event: MotionEvent, doLog: Boolean = false) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.x
            touchDownY = event.y
            gestureStartTime = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_UP && doLog) {
            touchUpX = event.x
            touchUpY = event.y

            // Straight-line distance in pixels, which makes the logged speed pixels per
            // millisecond; a lift in the same millisecond divides by zero and logs Infinity or
            // NaN.
            val distance = sqrt((((touchUpX - touchDownX) * (touchUpX - touchDownX)) + (touchUpY - touchDownY) *
                    (touchUpY - touchDownY)).toDouble())
            val elapsedTime = (System.currentTimeMillis() - gestureStartTime).toDouble()

            Log.d("remotedev", "speed: " + distance / elapsedTime)
            Log.d("remotedev", "distance: $distance")
        }
    }

    /**
     * Receives select, back, up, down, left or right.
     */
    interface GestureCallback {
        fun onCommand(command: String)
    }
}
