package app.core.storage;

import java.io.InputStream;

/**
 * Files kept under string keys; open returns null for a key that is not stored.
 */
public interface FileStore
{
    boolean contains(String key);

    InputStream open(String key);

    /**
     * store reads data to its end; FolderFileStore also closes it.
     */
    void store(String key, InputStream data);

    void remove(String key);
}
