package app.remote.store;

/**
 * Told once whether a single remote's download ended with a usable package.
 */
public interface DownloadListener
{
    /**
     * false means the remote's download ended without a usable package.
     */
    void onFinished(boolean success);
}
