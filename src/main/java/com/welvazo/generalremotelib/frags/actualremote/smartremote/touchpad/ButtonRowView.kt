/*
 * Builds a row of touchpad buttons in the callback's container and turns both button taps and
 * swipes on the label into commands. Each KeyButton becomes a weighted LinearLayout whose tag
 * holds its key event value; a click reads that tag back and passes it to onButtonClicked. Swipes
 * arrive through onCommand and take the same route. All setup runs in init, so constructing the
 * object adds the buttons, attaches the gesture detector and shows a hint toast.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.main.Drawables
import app.main.Strings
import app.tvremote.UiUtils

class ButtonRowView(
    private val mContext: Context,
    private val mCallback: ButtonRowCallback,
    private val mTopButtons: List<KeyButton>
) : TouchpadGestureDetector.GestureCallback {
    private val TAG = "jdoe touchpadCon"

    init {
        addButtons(mTopButtons)
        setupSwipe()
        UiUtils.showToastResource(mContext, Strings.long_click_for_back)
    }


    private fun addButtons(buttons: List<KeyButton>) {
        buttons.forEach {
            val v = buildButton(it)
            v.setOnClickListener { view ->
                val keyPressed = view.tag.toString()
                Log.d(TAG, "btn clicked: $keyPressed")
                mCallback.onButtonClicked(keyPressed)
            }
            mCallback.container.addView(v)
        }
    }

    private fun setupSwipe() {
        // The detector is not stored here; it reports swipes back through onCommand on this
        // object.
        TouchpadGestureDetector(mCallback.label, this)
    }

    private fun buildButton(button: KeyButton): LinearLayout {
        val ll = LinearLayout(mContext)
        ll.setPadding(5, 5, 5, 5)
        ll.background = ContextCompat.getDrawable(mContext, Drawables.touchpad_inner_background)
        // Zero width with weight 1 gives every button an equal share of the row; padding and
        // margins are in pixels.
        val llBtnParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        llBtnParams.weight = 1F
        llBtnParams.setMargins(8, 0, 8, 0)
        ll.layoutParams = llBtnParams
        ll.tag = button.keyEventValue

        val tvParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        // When both are present, text takes 7 and the icon column 3 of 10 width parts; a lone
        // child fills the button, since ll sets no weightSum.
        tvParams.weight = 7F
        val tv = TextView(mContext)
        tv.setTextColor(Color.parseColor("#ffffff"))
        tv.textScaleX = 1.3f
        tv.gravity = Gravity.CENTER
        tv.text = button.displayText
        tv.layoutParams = tvParams

        val iconColumn = LinearLayout(mContext)
        iconColumn.orientation = LinearLayout.VERTICAL
        val iconColumnParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        iconColumnParams.weight = 3F
        iconColumnParams.gravity = Gravity.CENTER
        iconColumn.weightSum = 10F
        iconColumn.gravity = Gravity.CENTER
        iconColumn.layoutParams = iconColumnParams

        val iv = ImageView(mContext)
        val imgParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        // Weight 5 of the column's weightSum 10 makes the icon half the column height, centered.
        imgParams.weight = 5F
        imgParams.gravity = Gravity.CENTER
        iv.layoutParams = imgParams
        // An iconRes of 0 means no icon, so the column is left out.
        if (button.iconRes != 0) {
            iv.setImageResource(button.iconRes)
            iconColumn.addView(iv)
            ll.addView(iconColumn)
        }
        if (button.displayText != "") ll.addView(tv)
        return ll
    }

    interface ButtonRowCallback {
        val container: LinearLayout
        val label: TextView
        fun onButtonClicked(command: String)
    }

    override fun onCommand(swipeEventName: String) {
        mCallback.onButtonClicked(swipeEventName)
    }
}
