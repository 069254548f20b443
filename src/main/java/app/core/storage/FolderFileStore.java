package app.core.storage;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A FileStore in a folder: each key is a file path under it. A write goes to a temporary file
 * first, so a failed download never leaves a partial file under the key.
 */
public class FolderFileStore implements FileStore
{
    private final File folder;

    public FolderFileStore(File folder)
    {
        this.folder = folder;
    }

    private File file(String key)
    {
        return new File(folder, key);
    }

    @Override
    public boolean contains(String key)
    {
        return file(key).isFile();
    }

    @Override
    public InputStream open(String key)
    {
        try {
            return new FileInputStream(file(key));
        } catch (FileNotFoundException e) {
            // A missing key gives null instead of an exception.
            return null;
        }
    }

    @Override
    public void store(String key, InputStream data)
    {
        File target = file(key);
        // The part file sits beside its target, so "a/b.bin" is written as "a/b.bin.part" in the
        // same folder.
        File temp = new File(target.getPath() + ".part");
        // Keys with slashes get their subfolders created.
        target.getParentFile().mkdirs();
        try (InputStream in = data; OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
        } catch (IOException e) {
            Log.w("FolderFileStore", "Failed storing " + key, e);
            // A partial copy is dropped, and any file already under the key stays.
            temp.delete();
            return;
        }
        // Only a complete copy is renamed onto the key.
        temp.renameTo(target);
    }

    @Override
    public void remove(String key)
    {
        file(key).delete();
    }
}
