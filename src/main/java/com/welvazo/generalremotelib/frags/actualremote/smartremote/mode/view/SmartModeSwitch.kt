/*
 * Adds a smart-mode toggle to the app drawer and passes its changes to the remote. attach must run
 * first, because it creates switchItem, which applyState and onReady use with !!. attach also
 * registers this object as the view model's listener. Toggling the switch calls setSmartMode with
 * the new checked state, and applyState sets that state from outside.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view

import android.widget.CompoundButton
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener
import com.mikepenz.materialdrawer.model.SwitchDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import app.remotes.main.DrawableRes
import app.main.Strings
import app.remotes.drawer.DrawerPresenter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.list.items.SmartRemoteItem

class SmartModeSwitch(private val remote: SmartRemoteView) : DrawerPresenter.Listener {

    private var switchItem : SwitchDrawerItem? = null

    companion object {
        /**
         * The identifier is shared with the remote list item, and getPosition, removeItem and the
         * duplicate check all find the switch by it.
         */
        val switchId : Long = SmartRemoteItem.REMOTE.id
    }

    override fun onReady() {
        // Reads the checked state before the change and inverts it to switch to the new
        // state.
        val active = !switchItem!!.isChecked

        remote.setSmartMode(active)
    }

    fun attach(){
        switchItem = SwitchDrawerItem()
        switchItem!!.withName(Strings.smart_mode)
        switchItem!!.withDescription("Switch to smart device modedefault")
        switchItem!!.withIdentifier(switchId)
        switchItem!!.withIcon(DrawableRes.ic_wifi)
        switchItem!!.withOnCheckedChangeListener(createListener())
        // insertion point: the position of the drawer item with this identifier
        val index = remote.getViewModel().drawer.getPosition(74635552244L)
        // Nothing is inserted when an item with switchId is already in the drawer, so repeated
        // attach calls add at most one switch. switchItem is still replaced by the new object.
        if(remote.getViewModel().drawer.getPosition(switchId) == -1){
            remote.getViewModel().drawer.addItemAtPosition(switchItem!!, index)
        }
        remote.getViewModel().setListener(this)
    }

    private fun createListener() : OnCheckedChangeListener{
       return object : OnCheckedChangeListener{
            override fun onCheckedChanged(item: IDrawerItem<*, *>?, buttonView: CompoundButton?, isChecked: Boolean) {
                remote.setSmartMode(isChecked)
            }

        }
    }

    fun detach(){
        // Removes the item by identifier without clearing switchItem, so applyState after detach
        // still works on the kept object.
        remote.getViewModel().drawer.removeItem(switchId)
    }

    fun applyState(active: Boolean){
        switchItem!!.withChecked(active)
        remote.getViewModel().drawer.updateItem(switchItem!!)
    }
}
