package app.core.sync;

/**
 * Where remote files come from: fetch blocks until the file identified by key is there, and throws
 * when it cannot be had.
 */
public interface RemoteSource<T>
{
    /**
     * Downloader calls this from several pool threads at once.
     */
    T fetch(String key) throws Exception;
}
