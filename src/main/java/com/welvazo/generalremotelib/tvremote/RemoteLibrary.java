/*
 * Holds static configuration and the one RemoteSession. Callers first register the handler, the
 * fetcher configurator, the local remote names and an activity for its application context.
 * createSession then builds a routable fetcher, lets the configurator add its routes, and starts a
 * session whose storage provider builds the RemoteStorageManager inside Task.start.
 * createCallbackSession reuses that session with a new listener.
 */
package com.welvazo.generalremotelib.tvremote;

import android.app.Activity;
import android.content.Context;

import com.threeplay.android.ui.ProgressDialogController;
import com.welvazo.generalremotelib.tvremote.handlers.DefaultHandler;

import app.core.storage.FileStore;
import app.core.storage.FolderFileStore;
import app.remote.RemoteSession;
import app.remote.store.RemoteStorageManager;
import app.util.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the RemoteSession: its storage manager reads the catalog, starting from the index file
 * "index.xml", through the routes the configurator adds, and keeps the files in the app's files dir
 * (folder "remotes"). Local remotes are those whose thumbnails ship with the app.
 */
public class RemoteLibrary {
    private static final String INDEX_KEY = "index.xml";

    /**
     * Starts as a DefaultHandler, so a fetcher can be built even if registerHandler is never
     * called.
     */
    private static DefaultHandler handler = new DefaultHandler();
    private static FetcherConfigurator configurator;
    private static List<String> localRemotes = new ArrayList<>();
    /**
     * Keeps the application context rather than the activity, so this static field does not keep
     * an activity alive.
     */
    private static Context context;
    private static RemoteSession session;

    public interface FetcherConfigurator {
        void configure(RoutableResourceFetcher fetcher);
    }

    public static void registerHandler(DefaultHandler defaultHandler) {
        handler = defaultHandler;
    }

    public static void setFetcherConfigurator(FetcherConfigurator fetcherConfigurator) {
        configurator = fetcherConfigurator;
    }

    public static void setLocalRemotes(ArrayList<String> names) {
        localRemotes = names;
    }

    public static void attachActivity(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    static RemoteSession getSession() {
        return session;
    }

    /**
     * A new controller's session: the one that exists, with the controller as its listener.
     */
    public static RemoteSession createCallbackSession(RemoteSession.SessionListener listener, ProgressDialogController progressController) {
        // Needs createSession to have run first; it only swaps the listener on the existing
        // session.
        session.setCallback(listener);
        return session;
    }

    public static RemoteSession createSession(RemoteSession.SessionListener listener, ProgressDialogController progressController) {
        final RoutableResourceFetcher fetcher = new RoutableResourceFetcher(handler);
        // The configurator must be set beforehand. Each createSession builds a new fetcher and
        // configures it once.
        configurator.configure(fetcher);
        final FileStore store = new FolderFileStore(new File(context.getFilesDir(), "remotes"));
        // Captured when the session is made, so a later setLocalRemotes replaces the field but not
        // the list this session uses.
        final List<String> skipThumbnails = localRemotes;
        session = new RemoteSession(new RemoteSession.StorageProvider() {
            @Override
            public Task<RemoteStorageManager> load() {
                return Task.start(new Callable<RemoteStorageManager>() {
                    @Override
                    public RemoteStorageManager call() {
                        // The storage manager is built inside the task. It starts from index.xml
                        // and skips the thumbnails of remotes that ship with the app.
                        return new RemoteStorageManager(fetcher, INDEX_KEY, store, skipThumbnails);
                    }
                });
            }
        });
        session.setCallback(listener);
        // The listener is set before the storage service starts, so it hears events from the very
        // start.
        session.startStorageService();
        return session;
    }
}
