/*
 * Loads the remote storage manager asynchronously and then stands between it, an on-screen remote
 * controller and one weakly held listener. Once storage reports ready, the TV source chain and a
 * sorted list of remote ids are cached, and manager and button events are relayed to the listener.
 * Most queries return null or an empty list until storage is loaded, but reportError,
 * getStorageValue, getRemoteFile, createRemoteConfig, getRemoteConfig and startDownload read
 * storage directly and need startStorageService to have finished first. A download begun with
 * startDownload is completed by the next onManagerReady instead of that call reaching the
 * listener.
 */
package app.remote;

import app.core.images.loading.BitmapLoader;
import app.core.task.ProgressTask;
import app.tvremote.AppLogger;
import app.util.Task;
import app.remote.keys.SourceChain;
import app.remote.layout.RemoteDescriptor;
import app.remote.pack.ConfigSource;
import app.remote.pack.RemotePackage;
import app.remote.store.DownloadListener;
import app.remote.store.RemoteStorageManager;

import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both listener interfaces so it can register itself with the storage manager and with
 * the controller and pass their events on.
 */
public class RemoteSession implements RemoteStorageManager.ManagerListener, RemoteController.ButtonActionListener {

    public interface StorageProvider {
        Task<RemoteStorageManager> load();
    }

    public interface SessionListener extends RemoteStorageManager.ManagerListener, RemoteController.ButtonActionListener
    {
    }

    /**
     * Starts empty so getRemoteNames works before storage is ready; onManagerReady replaces it
     * with a sorted copy of the ids.
     */
    private List<String> remoteNames = Collections.emptyList();
    private RemoteController overlay = new RemoteController();

    private RemoteStorageManager storage;
    private SourceChain tvKeys;
    /**
     * Starts with no referent, so the relay methods do nothing until setCallback; the listener is
     * not kept alive by this session.
     */
    private WeakReference<SessionListener> listenerRef = new WeakReference<>(null);
    private final StorageProvider storageProvider;

    private String locale;
    private long loadStartTime;
    /**
     * Blocks a second load while one is running; only the onFinally callback clears it.
     */
    private boolean loading = false;

    /**
     * Set together by startDownload and read by finishPendingDownload; a non-null listener means a
     * download still awaits its result.
     */
    private DownloadListener pendingListener;
    private String pendingRemote;

    public RemoteSession(StorageProvider storageProvider) {
        this.storageProvider = storageProvider;
    }

    public void reportError(String msg) {
        storage.getSyncStore().reportError(msg);
    }

    public List<String> getTvNames() {
        return tvKeys != null ? tvKeys.getNames() : new ArrayList<String>();
    }

    public ProgressTask getStorageInfo() {
        return storage != null ? storage.getTask() : null;
    }

    public void detachView() {
        overlay.detachView();
        overlay.setButtonListener(null);
    }

    public void startStorageService() {
        // A load starts only when none is running and storage is unset, so repeated calls while
        // loading are ignored; if the completion callback never sets storage, clearing loading in
        // onFinally lets a later call try again.
        if (storage == null && !loading) {
            AppLogger.log("Storage service creation started ");
            loadStartTime = System.currentTimeMillis();
            loading = true;
            storageProvider.load()
              .onComplete(new Task.Callback<RemoteStorageManager>() {
                  @Override
                  public void onResult(Task.Result<RemoteStorageManager> result) {
                      storage = result.get();
                      AppLogger.log("Storage service created. it took " + (System.currentTimeMillis() - loadStartTime) + " millis");
                      // Registering this session is what routes onManagerReady and onUpdated back
                      // here.
                      storage.setListener(RemoteSession.this);
                  }
              })
              .onFinally(new Task.Callback<RemoteStorageManager>() {
                  @Override
                  public void onResult(Task.Result<RemoteStorageManager> result) {
                      loading = false;
                  }
              });
        }
    }

    public List<String> getRemoteNames() {
        // Returns a copy so callers cannot change the cached list.
        return new ArrayList<>(remoteNames);
    }

    /**
     * Returns true when a pending download was handled, which tells onManagerReady to skip the
     * listener. Success means the remote's config and source resolved and its background image was
     * opened and handed to the bitmap loader; a null anywhere ends in the catch and a false
     * result.
     */
    private boolean finishPendingDownload(){
        if (pendingListener != null){
            try {
                getRemoteConfig(pendingRemote).getBackgroundImage();
                BitmapLoader.load(getRemoteFile(pendingRemote).
                        open(getRemoteConfig(pendingRemote).getBackgroundImage())).start();
                pendingListener.onFinished(true);
                AppLogger.log("MARLO: single remote downloaded successfully :)");
            } catch (NullPointerException e){
                // a missing remote shows up as a null config or source
                reportError(pendingRemote);
                pendingListener.onFinished(false);
            }
            // Cleared on both paths so each download is reported once.
            pendingListener = null;
            return true;
        }
        return false;
    }

    @Override
    public void onManagerReady(RemoteStorageManager storage) {
        tvKeys = storage.buildSourceChain();
        overlay.setSources(tvKeys);
        remoteNames = new ArrayList<>(storage.getRemoteIds());
        // Alphabetical order, for example ids "tv2", "tv1" become "tv1", "tv2".
        Collections.sort(remoteNames);
        // The cached state above is refreshed first, so it stays current even when the listener is
        // not called.
        if (finishPendingDownload()) return;
        SessionListener listener = listenerRef.get();
        if (listener != null) listener.onManagerReady(storage);
    }

    @Override
    public void onUpdated() {
        SessionListener listener = listenerRef.get();
        if (listener != null) listener.onUpdated();
    }

    public void selectTv(String name) {
        if (tvKeys != null)
            tvKeys.select(name);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public RemotePackage getRemoteConfig(String key) {
        // Uses the locale from setLocale, which is null until set.
        return createRemoteConfig(key, locale);
    }

    public InputStream openStream(String src) {
        return storage != null ? storage.openAsset(src) : null;
    }

    public ProgressTask refreshConfiguration(boolean force){
        AppLogger.log("Refreshing configuration");
        return storage != null ?  storage.startSync(force) : null;
    }

    public String getStorageValue(String key, String locale) {
        return storage.resolveString(key, locale);
    }

    public void attachView(RemoteInteractiveView view) {
        overlay.attachView(view);
        // attachView and detachView pair up: one routes button commands to this session, the other
        // removes that route.
        overlay.setButtonListener(this);
    }

    @Override
    public void onButtonCommand(boolean pressed, RemoteController.ButtonCommand command) {
        SessionListener listener = listenerRef.get();
        if (listener != null) listener.onButtonCommand(pressed, command);
    }

    public InputStream openThumbnail(String id) {
        return storage != null ? storage.openThumbnail(id) : null;
    }

    public List<String> listRemotes() {
        return storage != null ? new ArrayList<>(storage.getThumbnailIds()) : Collections.<String>emptyList();
    }

    public void setCallback(SessionListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void loadConfig(ConfigSource file) {
        overlay.loadConfig(file);
    }

    public ConfigSource getRemoteFile(String key) {
        // Passes false where createRemoteConfig passes true for the same key.
        return storage.getSource(key, false);
    }

    public RemotePackage createRemoteConfig(String key, String locale) {
        ConfigSource configSource = storage.getSource(key, true);
        RemoteDescriptor descriptor = storage.getDescriptor(key);
        // Returns null when storage has no source for the key; the descriptor may still be null
        // when a package is built.
        if (configSource != null) return new RemotePackage(key, getStorageValue(key, locale), configSource, descriptor);
        return null;
    }

    public void startDownload(String key, DownloadListener downloadListener, ProgressDialogController downloadDialog, String caption) {
        // Only the latest call is tracked; an earlier pending download is overwritten and never
        // reported here.
        pendingListener = downloadListener;
        pendingRemote = key;
        storage.sync(key, downloadListener, downloadDialog, caption);
    }
}
