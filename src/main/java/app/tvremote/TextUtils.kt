/*
 * Provides word capitalization for underscore-separated names and a soft keyboard toggle.
 */
package app.tvremote

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun String.capitalizeFirstWords(): String {
    val stringWithCorrectSpaces = replace("_", " ")
    val words = stringWithCorrectSpaces.split(" ")
    val strBuilder = StringBuilder()
    // For example, "smart_tv remote" becomes "Smart Tv Remote"; trim drops the space added after
    // the last word.
    for (word in words) {
        strBuilder.append(word.capitalize() + " ")
    }
    return strBuilder.toString().trim()
}

fun Context.popKeyboard(rootView: View) {
    val imm: InputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
}
