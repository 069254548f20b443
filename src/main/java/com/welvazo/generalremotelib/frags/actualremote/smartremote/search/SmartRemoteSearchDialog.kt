/*
 * Shows the smart remotes found on the network and lets the user pick one. When autoSearch is set,
 * it passes each found remote to a SmartRemotePresenter instead of listing it. The constructor
 * either starts the presenter or calls resetSearch, which builds the list and its listeners.
 * setRemoteDetails must run before show, because show reads the lateinit company and remoteType. A
 * row tap arrives through onRemoteSelected, which locks the refresh and Wi-Fi controls until the
 * host calls enableControls.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.Ids
import app.main.LayoutRes
import app.main.Strings
import app.main.Styles
import app.tvremote.UiUtils
import app.tvremote.capitalizeFirstWords
import dialog.BaseDialog
import com.airbnb.lottie.LottieAnimationView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.SmartRemotePresenter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.SmartRemoteView
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import com.andexert.library.RippleView
import com.welvazo.generalremotelib.tools.views.VarelaTextView

internal class SmartRemoteSearchDialog(context: Context, private var autoSearch: Boolean,
                                       private val callback: SearchCallback) :
        BaseDialog(context, Styles.FullHeightDialogFullScreen),
        SmartRemoteView, RemoteSelectListener {
    /**
     * Stays null until resetSearch builds it; on the autoSearch path it may never exist, so the
     * null-safe calls below then do nothing.
     */
    private var adapter: SmartRemoteAdapter? = null
    /**
     * Filled only by setRemoteDetails; updateTexts reads both, so showing the dialog before that
     * throws.
     */
    private lateinit var company: String
    private lateinit var remoteType: String
    /**
     * Passed with each found remote to the presenter in autoSearch mode.
     */
    private var remoteId: String = ""
    /**
     * Created on demand by startSearch and dropped in showRemoteControls, so the next search
     * builds a new one.
     */
    private var presenter: SmartRemotePresenter? = null

    init {
        // Must come first: every view lookup below needs this layout inflated.
        setContentView(LayoutRes.dialog_smart_remote_search)
        configureDialog()
        if (autoSearch)
            startSearch()
        else
            resetSearch()
    }

    private fun setWifiParamsClickable(clickable: Boolean) {
        findViewById<ViewGroup>(Ids.wifi_params_container_rv)!!.isClickable = clickable
    }

    private fun startSearch() {
        if (presenter == null)
            presenter = SmartRemotePresenter(this)
        presenter!!.start()
    }

    private fun configureDialog() {
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    private fun setupRecyclerView() {
        // Each call makes a new adapter, discarding the previous rows and the old adapter's
        // clicked and busy state.
        val remotesRecyclerView = findViewById<RecyclerView>(Ids.smart_remotes_lv)!!
        remotesRecyclerView.layoutManager = LinearLayoutManager(remotesRecyclerView.context)
        adapter = SmartRemoteAdapter(this)
        remotesRecyclerView.adapter = adapter
        adapter!!.clear()
    }

    private fun setupListeners() {
        // Setting listeners again on each reset replaces the old ones rather than stacking them.
        findViewById<ViewGroup>(Ids.wifi_params_container_rv)!!.setOnClickListener { callback.onWifiParamsClicked() }
        findViewById<ImageView>(Ids.refresh_btn)!!.setOnClickListener {
            // Here false means spinner shown and refresh button hidden.
            setIdle(false)
            // The no-remotes message shows while the list is empty; onRemoteFound fades it out
            // when the first remote arrives.
            adapter!!.clear()
            setNoRemotesVisibility(View.VISIBLE)
            callback.onRefreshRequested()
        }
        findViewById<RippleView>(Ids.no_wifi_remote_rv)!!.setOnRippleCompleteListener { callback.onNoRemoteSelected() }
    }

    private fun updateTexts() {
        val capitalizedCompany = UiUtils.formatTitle(company)
        findViewById<VarelaTextView>(Ids.smart_remote_title_tv)!!.text = context.getString(Strings.select_smart_remote_title, capitalizedCompany)
        findViewById<VarelaTextView>(Ids.smart_remote_description_tv)!!.text = context.getString(Strings.smart_remote_description, capitalizedCompany, remoteType)
        findViewById<VarelaTextView>(Ids.no_have_smart_remote_tv)!!.text = callback.getNoRemoteMessage()
    }

    override fun getLoadingView(): LottieAnimationView {
        return findViewById(Ids.loading_lav)!!
    }

    override fun dismiss() {
        super.dismissDialog(this)
        callback.onDismiss()
    }

    override fun endAutoSearch() {
        autoSearch = false
    }

    override fun getTitleView(): TextView {
        return findViewById(Ids.loading_device_title_tv)!!
    }

    override fun showRemoteControls() {
        // Forgets the presenter so a later startSearch creates a fresh one.
        presenter = null
    }

    fun clearRemotes() {
        adapter?.clear()
    }

    fun restart() {
        resetSearch()
    }

    /**
     * Stops the presenter and shows the refresh button. The message appears only for an empty
     * list; with no adapter, itemCount is null rather than 0, so the message stays hidden.
     */
    fun onSearchComplete() {
        presenter?.cancel()
        setIdle(true)
        if (adapter?.itemCount == 0) {
            setNoRemotesVisibility(View.VISIBLE)
        }
    }

    fun enableControls() {
        // Undoes the lock from onRemoteSelected; clearing the row spinner also resets the
        // adapter's busy flag, so rows accept taps again.
        adapter?.setItemLoading(false)
        setRefreshButtonClickable(true)
        setWifiParamsClickable(true)
    }

    override fun show() {
        // Texts are set before the dialog appears, so the title and description are already in
        // place when it shows.
        updateTexts()
        super.show()
        callback.onSearchStarted()
    }

    /**
     * Not calling super means the back key never closes the dialog, even though it is cancelable.
     */
    override fun onBackPressed() {
        // No-op
    }

    override fun stopSearch() {
        callback.stopSearch()
    }

    /**
     * Changes only alpha, so the message keeps its space in the layout when hidden.
     */
    private fun setNoRemotesVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            findViewById<View>(Ids.no_smart_remotes_found_tv)!!.animate().alpha(1.0f)
        } else {
            findViewById<View>(Ids.no_smart_remotes_found_tv)!!.animate().alpha(0.0f)
        }
    }

    override fun getRippleView(): RippleView {
        return findViewById(Ids.stop_old_device_connect_rv)!!
    }

    private fun setRefreshButtonClickable(clickable: Boolean) {
        findViewById<ImageView>(Ids.refresh_btn)!!.isClickable = clickable
    }

    /**
     * Callback from devices list's click listener
     */
    override fun onRemoteSelected(remote: SmartRemoteItem) {
        // Hands the remote to the host first, then blocks refresh and Wi-Fi settings until
        // enableControls.
        callback.connectRemote(remote)
        setRefreshButtonClickable(false)
        setWifiParamsClickable(false)
    }

    override fun connectRemote(item: SmartRemoteItem) {
        callback.reconnectRemote(item)
    }

    /**
     * Hands a found remote to the presenter when searching automatically, otherwise adds it to the list
     */
    fun onRemoteFound(remote: SmartRemoteItem) {
        // In autoSearch mode the presenter decides what to do with the remote, and nothing is
        // listed.
        if (autoSearch)
            presenter?.handleRemoteItem(remote, remoteId)
        else {//show the list for the user
            setNoRemotesVisibility(View.GONE)
            adapter?.addRemote(remote)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun getLocalizedString(stringRes: Int): String {
        return context.getString(stringRes)
    }

    override fun resetSearch() {
        // Returns to the first flipper page, then rebuilds listeners and list and shows the idle
        // refresh button.
        setState(0)
        setupListeners()
        setupRecyclerView()
        setNoRemotesVisibility(View.GONE)
        setIdle(true)
    }

    fun setRemoteDetails(companyName: String, deviceType: String, remoteId: String) {
        company = companyName
        remoteType = deviceType.capitalizeFirstWords()
        this.remoteId = remoteId
    }

    override fun setIdle(idle: Boolean) {
        if (idle) {
            findViewById<ProgressBar>(Ids.loading_smart_remotes_progress_bar)!!.visibility = View.GONE
            findViewById<ImageView>(Ids.refresh_btn)!!.visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(Ids.loading_smart_remotes_progress_bar)!!.visibility = View.VISIBLE
            findViewById<ImageView>(Ids.refresh_btn)!!.visibility = View.GONE
        }
    }

    fun updateWifiStatus(wifiName: String?, newWifiStatus: String) {
        findViewById<VarelaTextView>(Ids.wifi_name_tv)!!.text = context.getString(Strings.current_wifi_name, wifiName)
        findViewById<VarelaTextView>(Ids.wifi_status_tv)!!.text = context.getString(Strings.current_wifi_status, newWifiStatus)
        // Compares against the localized text. A status equal to the connected string makes
        // refresh tappable and shows the spinner; any other status empties the list and disables
        // refresh.
        if (newWifiStatus == getLocalizedString(Strings.wifi_state_connected)) {
            setRefreshButtonClickable(true)
            setIdle(false)
        } else {
            adapter?.clear()
            setRefreshButtonClickable(false)
            setIdle(true)
        }
    }

    public override fun setState(state: Int) {
        // Switches which ViewFlipper child is displayed; resetSearch uses 0.
        findViewById<ViewFlipper>(Ids.dialog_flipper)!!.displayedChild = state
    }
}
