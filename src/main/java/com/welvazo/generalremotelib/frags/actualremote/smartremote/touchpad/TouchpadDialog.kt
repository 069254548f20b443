/*
 * Shows a transparent, undimmed, top-aligned dialog that holds the touchpad layout and a row of
 * key buttons. In init it inflates the layout, sizes the window from measureScreen and
 * ModeController.bottomMargin, and creates a ButtonRowView with this dialog as its callback;
 * container and label supply that callback's views. A button click first passes parent_view to
 * dialogCallback, then sends the key value to callback. show and dismiss notify parentCallback
 * before the platform call runs, and resetLayout turns touch-through on and reapplies the
 * margin-based height.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.main.res.R
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.KeyInputHandler
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.ModeController

class TouchpadDialog(
    context: Context,
    private val callback: KeyInputHandler,
    private val btnsList: List<KeyButton>,
    private val measureScreen: Pair<Int, Int>,
    private val dialogCallback: DialogCallback,
    private val parentCallback: LifecycleCallback
) : Dialog(context, R.style.FullHeightDialog), ButtonRowView.ButtonRowCallback {

    /**
     * onShown runs before the window is shown, and onDismissed runs before it is dismissed.
     */
    interface LifecycleCallback {
        fun onShown()
        fun onDismissed()
    }

    init {
        setContentView(R.layout.touchpad_layout)

        // With no offset the dialog takes a fixed fraction of the screen, else the full size minus the offset
        if (ModeController.bottomMargin == 0)
            // With a 1080x1920 measureScreen this gives a 1080x1632 window; with a bottomMargin of
            // 200 the else branch gives 1080x1720.
            setSizeFraction(1f, 0.85f)
        else setSize(height = ModeController.bottomMargin * -1)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The attributes are read, changed and written back, because a gravity change takes effect
        // only once the params are set on the window again.
        val wmlp = window?.attributes
        wmlp?.gravity = Gravity.TOP
        window?.attributes = wmlp

        // A touch outside the window never cancels the dialog.
        setCanceledOnTouchOutside(false)

        // The ButtonRowView is not stored; it gets this dialog as its callback.
        ButtonRowView(context, this, btnsList)

        // Touch-through starts on only when the keyboard is reported as shown.
        setNotTouchModal(callback.isKeyboardShown())
    }

    override fun onButtonClicked(keyEventValue: String) {
        // The parent view is passed on before the key is sent; handleParentView takes a nullable
        // ViewGroup.
        dialogCallback.handleParentView(findViewById<ViewGroup>(R.id.parent_view))
        callback.onKeyPressed(keyEventValue)
    }

    /**
     * The non-null assertion throws if the layout has no btns_container.
     */
    @get:SuppressLint("WrongViewCast")
    override val container: LinearLayout get() = findViewById(R.id.btns_container)!!

    @get:SuppressLint("WrongViewCast")
    override val label: TextView get() = findViewById(R.id.touchpad_tv)!!

    override fun dismiss() {
        parentCallback.onDismissed()
        super.dismiss()
    }

    override fun show() {
        parentCallback.onShown()
        super.show()
    }

    /**
     * measureScreen.first is the width and second is the height; each scaled result is truncated
     * to Int.
     */
    private fun setSizeFraction(widthFraction: Float, heightFraction: Float) {
        window?.setLayout((measureScreen.first * widthFraction).toInt(), (measureScreen.second * heightFraction).toInt())
    }

    // Zero keeps the full screen size, a negative value is subtracted from it
    private fun setSize(
        width: Int = 0,
        height: Int = 0
    ) {
        // For example, height -200 on a 1920 screen gives resultHeight 1720, while a positive
        // height is used as given.
        var resultWidth = if (width == 0) measureScreen.first else width
        var resultHeight = if (height == 0) measureScreen.second else height

        if (width < 0) {
            resultWidth = measureScreen.first + width
        }

        if (height < 0) {
            resultHeight = measureScreen.second + height
        }

        window?.setLayout(resultWidth, resultHeight)
    }

    /**
     * Toggles FLAG_NOT_TOUCH_MODAL, so touches outside the window reach the views behind it while
     * it is on.
     */
    fun setNotTouchModal(notModal: Boolean) {
        if (notModal) window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        else window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    /**
     * Always sizes by the bottom margin, even when bottomMargin is 0: setSize then falls back to
     * the full screen height, not the 0.85 fraction that init uses.
     */
    fun resetLayout() {
        setNotTouchModal(true)
        setSize(height = ModeController.bottomMargin * -1)
    }

    /**
     * Gets the dialog's parent_view before each button key is forwarded.
     */
    interface DialogCallback {
        fun handleParentView(parentView: ViewGroup?)
    }
}
