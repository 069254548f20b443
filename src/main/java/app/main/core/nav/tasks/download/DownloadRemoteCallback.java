/*
 * Acts as a DownloadListener for one remote, forwarding that remote to its own listener once its
 * download succeeds.
 */
package app.main.core.nav.tasks.download;

import app.remote.store.DownloadListener;

import com.welvazo.generalremotelib.remotes.RemoteObj;

/**
 * Opens a remote once its package has downloaded.
 */
public class DownloadRemoteCallback implements DownloadListener {

    public interface Listener {
        void onRemoteReady(RemoteObj remote);
    }

    private final Listener listener;
    private final RemoteObj remote;

    public DownloadRemoteCallback(Listener listener, RemoteObj remote) {
        this.listener = listener;
        this.remote = remote;
    }

    @Override
    public void onFinished(boolean success) {
        // On failure nothing is called, so the listener only ever sees remotes that downloaded
        // successfully.
        if (success) {
            listener.onRemoteReady(remote);
        }
    }
}
