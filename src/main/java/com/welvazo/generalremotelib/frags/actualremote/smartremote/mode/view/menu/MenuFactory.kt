/*
 * Creates, finds and removes the floating capability menu in the remote's container, and inflates
 * its buttons. createMenu and removeMenu pair through menuId. removeMenu cannot find a menu made
 * with a null id. createButton only inflates a button, and the caller adds it to the menu.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view.menu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView

/**
 * Builds the capability menu (a clans fab menu at the bottom end of the remote's container) and
 * its buttons.
 */
class MenuFactory(private val remote: SmartRemoteView) {

    fun createMenu(context: Context, menuId: Int?): FloatingActionMenu {
        val menu = FloatingActionMenu(context)
        if (menuId != null) menu.id = menuId
        menu.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.END
        )
        // With no container the menu is still returned, though it is not attached to any view.
        remote.getContainer()?.addView(menu)
        return menu
    }

    fun removeMenu(container: ViewGroup, menuId: Int?) {
        if (menuId == null) return
        // When no view has that id, nothing is removed.
        container.findViewById<FloatingActionMenu>(menuId)?.let { container.removeView(it) }
    }

    fun createButton(context: Context, menu: FloatingActionMenu, layoutRes: Int): FloatingActionButton {
        // Passing false means the menu only gives the button its layout params and the button is
        // not added to the menu.
        return LayoutInflater.from(context).inflate(layoutRes, menu, false) as FloatingActionButton
    }
}
