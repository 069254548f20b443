/*
 * Sets up one shared remote session and guards its download with a watchdog. start acts only while
 * the static session is null: it starts a 30-second watchdog and counts the restart. It then loads
 * at once, or, when no access key is stored, waits for the settings' onReady callback. Loading
 * builds credential providers, registers storage routes, passes local thumbnail names to the
 * library and creates the session. showDownloadDialog stops the watchdog; if the watchdog fires
 * first, the app data is cleared and the host closed.
 */
package app.tvremote;

import android.content.Context;
import android.os.Handler;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.welvazo.generalremotelib.tvremote.DownloadProgress;
import com.welvazo.generalremotelib.tvremote.RemoteLibrary;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;
import com.welvazo.generalremotelib.tvremote.handlers.DefaultHandler;
import com.welvazo.generalremotelib.tvremote.storage.S3Source;
import com.threeplay.android.ui.ProgressDialogController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.audiowave.WaveKeyer;
import app.lib.logging.LogRegistry;
import app.remote.RemoteSession;
import app.main.MainActivityController;
import app.main.Strings;
import analytics.EventLogger;
import app.remote.prefs.PrefsStore;
import app.remote.settings.Refreshable;

public class RemoteManager implements Refreshable{
    /**
     * This field is static, so all instances share one session, and any non-null value makes start
     * return at once.
     */
    private static RemoteSession remote;
    private AWSCredentialsProvider s3Credentials;
    private ProgressDialogController progressController;
    private Handler timeoutHandler;
    /**
     * Only startWithRemote sets this static flag; once it is true, startDownloadTimer does
     * nothing.
     */
    private static boolean skipTimer = false;
    private AWSCredentialsProvider remoteCredentials;
    private WeakReference<MainActivityController> activityRef;

    public static RemoteSession getRemote() {
        return remote;
    }

    /**
     * Loading waits for an access key in the settings.
     */
    private boolean hasAccessKey() {
        return MainActivityController.getSettings().getAccessKey() != null &&
               !MainActivityController.getSettings().getAccessKey().isEmpty();
    }

    private void registerFetchers() {
        RemoteLibrary.registerHandler(new DefaultHandler());
        RemoteLibrary.setFetcherConfigurator(new RemoteLibrary.FetcherConfigurator() {
            @Override
            public void configure(RoutableResourceFetcher fetcher) {
                // The remotes path is served from the main bucket with s3Credentials, and the
                // remote folder path from the remote bucket with remoteCredentials. configure
                // reads both fields when it runs, so initCredentials must run before it.
                fetcher.addRoute(MainActivityController.getSettings().getRemotesPath(), new S3Source(s3Credentials, MainActivityController.getSettings().getBucketName()));
                fetcher.addRoute(MainActivityController.getSettings().getRemoteFolderPath(), new S3Source(remoteCredentials, MainActivityController.getSettings().getRemoteBucketName()));
            }
        });
    }

    private void initCredentials() {

        // The anonymous credentials read the settings on every getter call, so the provider gives
        // whatever keys the settings hold at request time, not at construction.
        s3Credentials = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainActivityController.getSettings().getAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainActivityController.getSettings().getSecretKey();
            }


        });

        remoteCredentials = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainActivityController.getSettings().getRemoteAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainActivityController.getSettings().getRemoteSecretKey();
            }

        });
    }

    // Clears the app data and restarts when the download dialog has not shown up in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            EventLogger.logEvent3("download timer finished running and havent dismissed. deleting app data and restarting");
            // This call is forced, so data is cleared whatever the download preferences say.
            clearCacheAndRestart(true);
        }
    };


    public void startDownloadTimer() {
        System.out.println("download start timer stopped!");
        if (skipTimer) {
            return;
        }
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one, normally the main thread.
        timeoutHandler = new Handler();
        // The delay of 30000 ms gives showDownloadDialog 30 seconds to stop the watchdog.
        timeoutHandler.postDelayed(timeoutTask, 30000);


    }


    private void initAndLoad(ProgressDialogController progressController) {
        initCredentials();

        loadRemote(progressController);

    }

    public void start(WeakReference<MainActivityController> activityRef, boolean isAfterClear, ProgressDialogController progressController, PlaceholderCallback callback) {

        // Returning before the timer and the counter means a repeat call leaves the running
        // session alone.
        if (remote != null) {
            return;
        }

        startDownloadTimer();
        this.activityRef = activityRef;
        this.progressController = progressController;
        // The persisted counter is raised by one and saved, for example from 2 to 3, and then
        // logged.
        int restartCount = PrefsStore.getInstance().getRestartsInSession() + 1;
        PrefsStore.getInstance().setRestartsInSession(restartCount);
        EventLogger.logEvent3(String.format("Manager initSearchAdapter count (restarts did in this session): %s", restartCount));
        if (hasAccessKey()) {
            initAndLoad(progressController);
        } else {
            // With no key yet, loading waits for onReady, and onSkipped leaves everything
            // unloaded; refresh can still load later once a key appears.
            MainActivityController.getSettings().applySetting(new InitCallback() {
                @Override
                public void onReady() {
                    initAndLoad(progressController);
                }

                @Override
                public void onSkipped() {

                }
            });
        }

    }

    public void stopDownloadTimer() {
        if (timeoutHandler == null) {
            return;
        }
        timeoutHandler.removeCallbacks(timeoutTask);
        timeoutTask = null;
        timeoutHandler = null;
    }

    @Override
    public void refresh() {
        if (hasAccessKey() && remote == null) {
            initCredentials();
            loadRemote(progressController);
        }
    }

    public void showDownloadDialog(Context context, ProgressDialogController progressController) {
        // Stopping first means the watchdog cannot clear data once the download dialog is on
        // screen.
        stopDownloadTimer();
        System.out.println("download dialog initiated!");
        DownloadProgress.show(progressController, context.getResources().getString(Strings.downloading));

    }
    private void loadRemote(ProgressDialogController progressController) {

        registerFetchers();

        // activityRef.get() must still return the controller here and in the lines below, because
        // each result is used directly.
        activityRef.get().getActivity().setVolumeControlStream(WaveKeyer.getStreamType());

        LogRegistry.getInstance().register(new LogRegistry.NamedLogger("Logger"));
        ArrayList<String> listOfLocalRemotes = AssetUtils.listAssetNames(activityRef.get().getContext(), "remotes");
        RemoteLibrary.setLocalRemotes(listOfLocalRemotes);

        AppLogger.log("local remotes thumbnail list:");
        for (String item : listOfLocalRemotes) {
            AppLogger.log("assest: " + item);
        }

        RemoteLibrary.attachActivity(activityRef.get().getActivity());

        remote = RemoteLibrary.createSession(activityRef.get(), progressController);
        remote.setLocale("en");
        EventLogger.logEvent3("Manager ready, Is it null tho? " + (remote == null));
        clearCacheAndRestart(false);

    }

    public void clearCacheAndRestart(boolean isForce) {
        PrefsStore prefs = PrefsStore.getInstance();
        int launchCount = PrefsStore.getInstance().getLaunchCount();
        // Clears when forced, or when remotes never finished downloading once and this is not the
        // first launch; for example, launchCount 2 with no complete download clears, while
        // launchCount 1 does not.
        if ((!prefs.isDownloadRemotesOnceComplete() && launchCount > 1) || isForce) {
            EventLogger.logEvent3("CLEARING CACHE");
            UiUtils.clearAppCache(activityRef.get().getActivity().getApplicationContext());
            // Data is cleared before the host closes, so the next launch starts with the storage
            // wiped and the fetch-remote-config flag set by clearAppCache.
            activityRef.get().closeHost();
            EventLogger.logEvent3("RESTART APP");
        }
    }


    public static void startWithRemote(RemoteSession.SessionListener callback, ProgressDialogController progressController) {
        // Set before the session exists, so a later startDownloadTimer skips the watchdog, and
        // start returns early because remote is no longer null.
        skipTimer = true;
        remote = RemoteLibrary.createCallbackSession(callback, progressController);
    }

    public interface PlaceholderCallback {

    }

}
