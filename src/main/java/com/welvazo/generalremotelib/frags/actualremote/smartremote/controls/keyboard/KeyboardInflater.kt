/*
 * Raises the soft keyboard, then adds a text input field to a root view and feeds every edit in it
 * to KeyboardCallback as key strings. registerListener must be called to learn when the keyboard
 * closes: the close is passed to KeyboardCloseListener and the visibility listener is then
 * removed. keyboardShown mirrors the last visibility event, and et holds the field weakly so it is
 * not kept alive beyond its view tree; removeInputView detaches it from its parent.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import app.main.Ids
import app.main.LayoutRes
import app.tvremote.popKeyboard
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import java.lang.ref.WeakReference

class KeyboardInflater(private val callback: KeyboardCallback) {

    private var keyboardEventUnregistrar: Unregistrar? = null
    var keyboardShown = false
    var et: WeakReference<EditText>? = null
    private var handler = Handler()

    interface KeyboardCallback {
        fun onKeyboardText(keyPressed: String)
        fun onKeyboardReady()
    }

    interface KeyboardCloseListener {
        fun onKeyboardClosed()
    }

    fun registerListener(keyboardListener: KeyboardCloseListener, activity: Activity) {
        // Resize mode makes the window shrink around the keyboard instead of being covered by it.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        keyboardEventUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                keyboardShown = isOpen
                // Only a close needs handling; an open just updates keyboardShown.
                if (!isOpen) {
                    keyboardListener.onKeyboardClosed()
                    dismiss()
                }
            }
        })
    }


    fun dismiss() {
        keyboardShown = false
        unregisterListener()
    }


    private fun unregisterListener() {
        keyboardEventUnregistrar?.unregister()
    }

    fun removeInputView() {
        if (et?.get() != null) run {
            val inputViewParent = et!!.get()!!.parent as ViewGroup
            inputViewParent.removeView(et!!.get()!!)
        }
    }

    /**
     * Raises the soft keyboard before the field is added.
     */
    private fun showKeyboard(activity: Context, rootView: View) {
        activity.popKeyboard(rootView)
    }

    private fun addTextWatcher(et: EditText) {
        et.addTextChangedListener(object : KeyTextWatcher() {
            override fun onTextEntered(keyPressed: String) {
                callback.onKeyboardText(keyPressed)
            }
        })

    }

    fun inflate(context: Context, rootView: ViewGroup, ignoreOnClick: Boolean = false) {
        showKeyboard(context, rootView)
        // The field is built 100 ms after the keyboard request, and onKeyboardReady fires only
        // after that delay, so callers must not expect et to be set when inflate returns.
        handler.postDelayed({
            val inflater = LayoutInflater.from(context)
            inflater.inflate(LayoutRes.keyboard_input_layout, rootView, true)
            et = WeakReference(rootView.findViewById(Ids.keyboard_input_tv)!!)
            addTextWatcher(et!!.get()!!)
            et!!.get()!!.requestFocus()
            // Tapping the field moves the cursor to the end so new text is appended, which
            // KeyTextWatcher depends on when it reports the last character; ignoreOnClick skips
            // this.
            if (!ignoreOnClick) et!!.get()!!.setOnClickListener {
                et!!.get()!!.setSelection(et!!.get()!!.text.length)
            }
            callback.onKeyboardReady()
        }, 100)
    }


}
