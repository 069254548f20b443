package com.welvazo.generalremotelib.frags.actualremote.smartremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.threeplay.remotemanager.ui.RemoteController;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemotePresenter;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.ModeController;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.SearchCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.SmartRemoteSearchDialog;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.TouchpadDialog;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.SmartRemoteItem;

import java.util.Collections;
import java.util.List;

import a.d.a.q.d.remote.SnackBarController;
import app.main.Ids;
import app.main.MainActivity;
import app.main.Strings;
import app.remote.pack.RemotePackage;
import app.remote.prefs.PrefsStore;
import app.remotes.drawer.DrawerPresenter;
import app.remotes.main.ui.control.RemoteSpec;
import app.tvremote.main.nav.remote.ActualRemoteFragment;
import kotlin.Pair;

/**
 * The remote screen's smart side: the smart remotes of the opened remote's category and company
 * search for their devices, the search dialog lists them, the one picked is connected, and from
 * then on the screen's keys, the touchpad's and the keyboard's go to it as well.
 */
public class SmartRemoteHost implements ConnectionAttemptListener, SearchCallback, SmartRemoteView,
        ModeController.ModeView, SmartRemoteButtonListener, DialogCallback, TouchpadDialog.LifecycleCallback {

    private final ActualRemoteFragment fragment;
    private final String category;
    private final RemoteObj remote;
    private final String company;
    private final SnackBarController snackBar;
    private final ViewGroup container;
    private final RemoteSpec spec;
    private final List<SmartRemote<?>> remotes;
    private SmartRemoteSearchDialog searchDialog;
    private SmartRemoteItem selected;
    private SmartRemote connected;
    // The remote the user connected, after its device went away: it keeps the screen's keys (the
    // Xbox powers its console on and reconnects with power).
    private SmartRemote lost;
    private ModeController modeController;
    private RemotePresenter presenter;

    public SmartRemoteHost(ActualRemoteFragment fragment, String category, RemoteObj remote, SnackBarController snackBar, View root) {
        this.fragment = fragment;
        this.remote = remote;
        this.snackBar = snackBar;
        container = root.findViewById(Ids.remote_view_container);
        spec = new RemoteSpec(root.findViewById(Ids.smart_wifi_iv));
        // The catalog's company and category: a saved remote's name is the user's, and it may be
        // opened from the drawer after another category was browsed.
        RemotePackage config = ((MainActivity) fragment.getActivity()).getController().getRemoteManager().getRemoteConfig(remote.getRemoteId());
        company = config.company;
        // A null category stays null; one the catalog lists for this remote is kept; any other
        // becomes the catalog's first category.
        this.category = category == null || config.categories.contains(category) ? category : config.categories.iterator().next();
        // A remote opened before any category was browsed has no category: IR only.
        remotes = this.category == null ? Collections.<SmartRemote<?>>emptyList() : SmartRemoteRegistry.Companion.getRemotesFor(this.category, company);
    }

    /**
     * Starts every remote's discovery and shows the search dialog; without smart remotes the
     * screen stays IR only.
     */
    public void start() {
        // Runs once: without smart remotes, or with the dialog already made, a second call does
        // nothing.
        if (remotes.isEmpty() || searchDialog != null)
            return;
        modeController = new ModeController(this, this);
        modeController.enable();
        // The dialog comes first: a remote may list its entries (the add-a-TV row) as it starts.
        // The device last connected for this remote is reconnected as soon as it is found.
        String last = PrefsStore.getInstance().getLastConnectedSmartDevice();
        // The saved device is "<name>_<remote id>" (see showMessage): "Den TV_r7" matches remote
        // r7 only, so another remote's device is not reconnected.
        searchDialog = new SmartRemoteSearchDialog(getContext(), last != null && last.endsWith("_" + remote.getRemoteId()), this);
        searchDialog.setRemoteDetails(company, category, remote.getRemoteId());
        searchDialog.show();
        for (SmartRemote<?> smartRemote : remotes) {
            // The listener is set before connect so callbacks from the start of discovery reach
            // this host.
            smartRemote.setConnectionListener(this);
            smartRemote.connect(getContext());
        }
    }

    public void destroy() {
        // The dialog goes first, then the connection, then the discovery of every remote.
        if (searchDialog != null)
            searchDialog.dismiss();
        letGo();
        if (modeController != null)
            modeController.release();
        for (SmartRemote<?> smartRemote : remotes)
            smartRemote.destroy();
    }

    @Override
    public void onDeviceSelected(SmartRemoteItem device) {
        // Found devices go to the list; before start there is no dialog to take them.
        if (searchDialog != null)
            searchDialog.onRemoteFound(device);
    }

    @Override
    public void onSetupStarted() {
    }

    @Override
    public void onConnectionFailed(Integer code, String msg) {
        // Cleared so a later onConnecting counts again as a search's end.
        selected = null;
        // The message text wins; without one, code is a string resource.
        Toast.makeText(getContext(), msg != null ? msg : getContext().getString(code), Toast.LENGTH_LONG).show();
        if (searchDialog != null)
            searchDialog.enableControls();
    }

    /**
     * Roku, Samsung, LG and others report their search's end as onConnecting; others report a
     * connection's start with it, which leaves the search as it is.
     */
    @Override
    public void onConnecting() {
        if (connected == null && selected == null)
            onSearchFinished();
    }

    /**
     * The connected device went away: smart mode ends, and the keys still go to its remote.
     */
    @Override
    public void onSearching() {
        if (connected != null) {
            // Held in gone because dismissDialog clears connected and lost through letGo; lost is
            // set only after it.
            SmartRemote gone = connected;
            dismissDialog();
            lost = gone;
        }
    }

    @Override
    public Context getContext() {
        return fragment.getActivity();
    }

    @Override
    public void setDialogActions(DialogActions dialogActions) {
        new PairingDialog(getContext(), dialogActions, this).show();
    }

    /**
     * The picked device, or the one that went away, is connected: its keys and capabilities take
     * over from here.
     */
    @Override
    public void showMessage(String msg) {
        // With nothing picked, this is the lost remote coming back, and it is connected again.
        connected = selected != null ? selected.getRemote() : lost;
        // Saved as "<msg>_<remote id>", which start matches by its suffix.
        PrefsStore.getInstance().setLastConnectedSmartDevice(msg + "_" + remote.getRemoteId());
        // The dialog exists here: listeners are only set in start, after it is made.
        searchDialog.dismiss();
        fragment.setSmartSelected(true);
        modeController.enableCapabilities(connected.getCommands());
    }

    @Override
    public void onSearchFinished() {
        if (searchDialog != null)
            searchDialog.onSearchComplete();
    }

    @Override
    public void onWifiParamsClicked() {
        // Opens the system's Wi-Fi settings screen.
        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onRefreshRequested() {
        for (SmartRemote<?> smartRemote : remotes) {
            // Each search is stopped before it starts over.
            smartRemote.stopSearch();
            smartRemote.connect(getContext());
        }
    }

    @Override
    public void stopSearch() {
        for (SmartRemote<?> smartRemote : remotes)
            smartRemote.stopSearch();
    }

    @Override
    public void onNoRemoteSelected() {
        searchDialog.dismiss();
    }

    @Override
    public void connectRemote(SmartRemoteItem item) {
        // Set before connectTo: a remote may report at once, and showMessage and onConnecting read
        // it.
        selected = item;
        ((SmartRemote) item.getRemote()).connectTo(item.getContactableDevice(), true);
    }

    @Override
    public void onDismiss() {
        // Closing the dialog stops every remote's search.
        stopSearch();
    }

    @Override
    public void reconnectRemote(SmartRemoteItem item) {
        connectRemote(item);
    }

    @Override
    public void onSearchStarted() {
        // The dialog leaves its idle state while searching.
        searchDialog.setIdle(false);
        ConnectivityManager network = getContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities now = network.getNetworkCapabilities(network.getActiveNetwork());
        // Without an active network, or when it is not Wi-Fi, no name is shown.
        boolean wifi = now != null && now.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        String name = getContext().getApplicationContext().getSystemService(WifiManager.class).getConnectionInfo().getSSID();
        // The system reports the SSID in quotes; the name is shown without them.
        searchDialog.updateWifiStatus(wifi ? name.replace("\"", "") : "", getContext().getString(wifi ? Strings.wifi_state_connected : Strings.no_network));
    }

    @Override
    public String getNoRemoteMessage() {
        // The list is never empty here: the search dialog only exists once start found remotes.
        return remotes.get(0).getNoRemoteMessage();
    }

    @Override
    public void showProgress() {
        // The dialog's progress request turns smart mode on, restarting the search when nothing is
        // connected.
        setSmartMode(true);
    }

    @Override
    public DrawerPresenter getViewModel() {
        return ((MainActivity) getActivity()).getController().getMainMenu();
    }

    @Override
    public void reloadScreen() {
        modeController.applyMargin();
    }

    @Override
    public SnackBarController getRemoteModel() {
        return snackBar;
    }

    /**
     * Leaves smart mode: the device is let go and the screen's keys are IR only again.
     */
    @Override
    public void dismissDialog() {
        letGo();
        fragment.setSmartSelected(false);
        modeController.disable();
    }

    /**
     * Forgotten before its disconnect, which may report onSearching.
     */
    private void letGo() {
        SmartRemote gone = connected;
        // With connected already null, an onSearching from this disconnect does not keep the
        // remote as lost.
        connected = null;
        selected = null;
        lost = null;
        if (gone != null)
            gone.disconnect();
    }

    @Override
    public RemoteSpec getRemoteSpec() {
        return spec;
    }

    /**
     * The drawer's smart switch: on searches again while nothing is connected, off leaves smart
     * mode.
     */
    @Override
    public void setSmartMode(boolean enabled) {
        if (!enabled) {
            dismissDialog();
        } else if (connected == null) {
            searchDialog.restart();
            searchDialog.show();
            onRefreshRequested();
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (enabled)
            searchDialog.enableControls();
    }

    @Override
    public String getRemoteName() {
        return remote.getRemoteId();
    }

    @Override
    public String getRemoteManufacture() {
        return remote.getRemoteName();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public String getRemoteCategory() {
        return category;
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public void onTapCount(int count) {
    }

    @Override
    public boolean isKeyboardShown() {
        // The keyboard is open while its input view is inside the container.
        return container.findViewById(Ids.keyboard_input_tv) != null;
    }

    @Override
    public void showKeyEvent(boolean isDirectional, RemoteController.ButtonCommand buttonCommand) {
        // Directional or not, each key is sent by its command name.
        onButtonPressed(buttonCommand.name);
    }

    @Override
    public boolean isSmartModeActive() {
        return connected != null;
    }

    @Override
    public void showKeyboard() {
        getPresenter().handleParentView(container);
        getPresenter().onKeyPressed(RemoteButtonController.Companion.getKeyboardButton().getKeyEventValue());
    }

    @Override
    public void showTouchPad() {
        // Only a connected remote's ButtonList keys open a touchpad, one dialog for each.
        for (RemoteKey key : connected.getCommands()) {
            if (key instanceof ButtonList) {
                DisplayMetrics screen = getContext().getResources().getDisplayMetrics();
                new TouchpadDialog(getContext(), getPresenter(), ((ButtonList) key).getBtns(),
                        new Pair<>(screen.widthPixels, screen.heightPixels), getPresenter(), this).show();
            }
        }
    }

    private RemotePresenter getPresenter() {
        // Made on first use; keyboard and touchpad share this one presenter.
        if (presenter == null)
            presenter = new RemotePresenter(this);
        return presenter;
    }

    @Override
    public void onButtonPressed(String name) {
        // A lost remote still takes the keys; with neither, the press goes nowhere.
        SmartRemote to = connected != null ? connected : lost;
        if (to != null)
            to.sendData(name);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
    }
}
