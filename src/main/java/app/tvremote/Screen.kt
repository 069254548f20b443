/*
 * Caches the screen width in pixels; getScreenWidth returns 0 until initScreenSize has run.
 */
package app.tvremote

import android.content.res.Resources

private var screenWidth = 0


fun initScreenSize() {
    screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
}

fun getScreenWidth(): Int {
    return screenWidth
}
