package com.welvazo.generalremotelib.frags.actualremote.smartremote.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.Ids
import app.main.LayoutRes
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import com.andexert.library.RippleView

/**
 * Lists found remotes and lets only one be selected at a time through the busy flag.
 */
internal class SmartRemoteAdapter(private val callback: RemoteSelectListener) :
        RecyclerView.Adapter<SmartRemoteAdapter.RemoteViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView; the RecyclerView must already have a LinearLayoutManager,
     * or the cast throws.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private var remotes: ArrayList<SmartRemoteItem> = ArrayList()
    private var clickedPosition: Int? = null
    private var busy: Boolean = false

    fun clear() {
        val len = remotes.size
        remotes.clear()
        notifyDataSetChanged()
        // Reports removal of the old length, e.g. 3 cleared items give a range of 0 to 3, after
        // the full refresh.
        notifyItemRangeRemoved(0, len)
    }

    override fun getItemCount(): Int {
        return remotes.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemoteViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(LayoutRes.smart_device_list_item, parent, false)
        return RemoteViewHolder(v)
    }

    override fun onBindViewHolder(holder: RemoteViewHolder, position: Int) {
        // Holders are recycled, so each bind resets the icon and spinner that setItemLoading may
        // have changed.
        holder.iconView.visibility = View.VISIBLE
        holder.progressBar.visibility = View.GONE
        holder.nameText.text = remotes[position].contactableDevice.friendlyName
        holder.ipText.text = remotes[position].contactableDevice.ip
        holder.containerView.setOnRippleCompleteListener {
            // adapterPosition is the row's place now; a list changed since the bind, not yet
            // laid out again, has none, and the tap is dropped.
            if (!busy && holder.adapterPosition != RecyclerView.NO_POSITION) {
                clickedPosition = holder.adapterPosition
                setItemLoading(true)
                callback.onRemoteSelected(remotes[holder.adapterPosition])
            }
        }
    }

    /**
     * This only works when there is only one trigger, since it uses the clicked position that was registered
     */
    fun setItemLoading(isLoading: Boolean) {
        // Looks up the row's view by its adapter position; a row scrolled out of view has none,
        // and null skips silently. busy follows isLoading whether or not the view is found.
        clickedPosition?.let {
            busy = isLoading
            layoutManager.findViewByPosition(it)?.let {
                if (isLoading) {
                    it.findViewById<View>(Ids.smart_device_pb)!!.visibility = View.VISIBLE
                    it.findViewById<View>(Ids.smart_device_iv)!!.visibility = View.GONE
                } else {
                    it.findViewById<View>(Ids.smart_device_pb)!!.visibility = View.GONE
                    it.findViewById<View>(Ids.smart_device_iv)!!.visibility = View.VISIBLE
                }
            }
        }
    }

    fun addRemote(remote: SmartRemoteItem) {
        remotes.add(remote)
        notifyDataSetChanged()
    }

    internal class RemoteViewHolder(remoteView: View) : RecyclerView.ViewHolder(remoteView) {
        val containerView: RippleView = remoteView.findViewById(Ids.smart_device_container_rv)!!
        val nameText: TextView = remoteView.findViewById(Ids.smart_device_name_tv)!!
        val iconView: ImageView = remoteView.findViewById(Ids.smart_device_iv)!!
        val ipText: TextView = remoteView.findViewById(Ids.smart_device_ip_tv)!!
        val progressBar: ProgressBar = remoteView.findViewById(Ids.smart_device_pb)!!

    }
}
