package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.drawer.core.items.SwitchItem
import app.drawer.core.items.category.CategoryItem
import app.drawer.core.listeners.CheckListener
import app.remotes.main.DrawableRes
import app.main.Strings
import app.remotes.drawer.DrawerPresenter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView

class SmartModeSwitch(private val remote: SmartRemoteView) : DrawerPresenter.Listener {

    private var switchItem : SwitchItem? = null

    companion object {
        /**
         * Fixed id so attach can tell whether the switch is already in the drawer and detach can
         * remove it.
         */
        val switchId : Long = 78654334534222
    }

    override fun toggleSmartMode() {
        // Reads the checked state before the change and inverts it to show progress for the new
        // state.
        val active = !switchItem!!.isChecked

        remote.setProgressVisible(active)
    }

    fun attach(){
        switchItem = SwitchItem()
        switchItem!!.titleRes = Strings.smart_mode
        switchItem!!.setSummary("Switch to smart device modedefault")
        switchItem!!.id = switchId
        switchItem!!.icon = DrawableRes.ic_wifi
        switchItem!!.listener = createListener()
        // insertion point: the position of the drawer item with this identifier
        val index = remote.viewModel.drawer.findIndex(74635552244L)
        // Adds the item only once, so repeated attach calls don't duplicate it; the listener is
        // still added on every call.
        if(remote.viewModel.drawer.findIndex(switchId) == -1){
            remote.viewModel.drawer.addItem(switchItem!!, index)
        }
        remote.viewModel.addListener(this)
    }

    private fun createListener() : CheckListener{
       return object : CheckListener{
            override fun onCheckedChanged(item: CategoryItem<Any, RecyclerView.ViewHolder>?, buttonView: CompoundButton?, isChecked: Boolean) {
                remote.setProgressVisible(isChecked)
            }

        }
    }

    fun detach(){
        remote.viewModel.drawer.removeItem(switchId)
    }

    /**
     * Throws if attach was never called, since switchItem is still null.
     */
    fun applyState(active: Boolean){
        switchItem!!.setChecked(active)
        remote.viewModel.drawer.updateItem(switchItem!!)
    }
}
