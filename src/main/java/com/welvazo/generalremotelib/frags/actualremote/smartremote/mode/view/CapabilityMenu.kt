/*
 * Builds a floating action menu inside the remote's container, with one button for each
 * capability, either keyboard or touch pad. The menu is looked up again by the generated id stored
 * in menuId. Every operation therefore does nothing while the remote has no context or container,
 * or before a menu is built. Button clicks call back into ModeView and close the menu, and the
 * keyboard button also hides it until show is called.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.ExtraControls
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.ModeController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view.menu.MenuFactory
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import app.main.LayoutRes
import com.github.clans.fab.FloatingActionMenu

class CapabilityMenu(private val remote : SmartRemoteView, private val view : ModeController.ModeView) {

    private val menuFactory = MenuFactory(remote)
    private var menuId : Int? = null
    private var bottomMargin = 0

    fun show(){
        setVisibility(View.VISIBLE)
    }

    /**
     * A null margin reapplies the stored value, which is how buildCapabilityButtons sets it on a
     * new menu. A given margin is stored even when no menu exists yet, so a later build picks it
     * up.
     */
    fun setBottomMargin(margin : Int? = null){
        if(margin!=null) bottomMargin = margin
        val menuView = findMenu() ?: return
        (menuView.layoutParams!! as FrameLayout.LayoutParams).bottomMargin = bottomMargin
    }

    private fun findMenu() : FloatingActionMenu? {
        return if(isReady() && menuId!=null)
            // The menu is looked up by id on every call instead of being held, so once it is
            // removed from the container this returns null.
            remote.getContainer()!!.findViewById(menuId!!)
        else
            null
    }

    private fun isReady() = remote.getContext()!=null && remote.getContainer()!=null

    fun closeMenu(){
        findMenu()?.close(true)
    }

    fun clearButtons(){
        if(isReady()){
            // menuId is reset only when the container exists; otherwise the old id stays and
            // findMenu keeps searching for it.
            menuFactory.removeMenu(remote.getContainer()!!, menuId)
            menuId = null
        }
    }

    fun buildCapabilityButtons(capabilities : Array<out RemoteKey?>){
        // An empty array or a missing context or container leaves the current menu and menuId
        // untouched.
        if(capabilities.isEmpty() || !isReady()) return

        // A build does not remove an earlier menu; only clearButtons does that, and here the old
        // id is simply overwritten.
        menuId = ViewCompat.generateViewId()
        val menu = menuFactory.createMenu(remote.getContext()!!, menuId)
        setBottomMargin()

        for(capability in capabilities){
            if(capability is ExtraControls){
                addKeyboardButton(remote.getContext()!!, menu)
            }else if(capability is ButtonList){
                addTouchPadButton(remote.getContext()!!, menu)
            } else {
                // A capability that is neither ExtraControls nor ButtonList, including null,
                // throws after the earlier buttons have already been added.
                throw RuntimeException("Weird! no have: $capability capability!")
            }
        }
    }

    private fun addTouchPadButton(context : Context, menu : FloatingActionMenu){
        val touchPadB = menuFactory.createButton(context, menu, LayoutRes.smart_remote_fab_touch_pad)
        menu.addMenuButton(touchPadB)
        touchPadB.setOnClickListener {
            view.showTouchPad()
            closeMenu()
        }
    }

    private fun addKeyboardButton(context : Context, menu : FloatingActionMenu){
        val keyboardB = menuFactory.createButton(context, menu, LayoutRes.smart_remote_fab_keyboard)
        menu.addMenuButton(keyboardB)
        keyboardB.setOnClickListener {
            view.showKeyboard()
            closeMenu()
            // The menu stays gone until show makes it visible again, whereas the touch pad button
            // leaves it shown.
            setVisibility(View.GONE)
        }
    }

    private fun setVisibility(visibility: Int){
        val viewGroup = findMenu() ?: return
        viewGroup.visibility = visibility
    }
}
