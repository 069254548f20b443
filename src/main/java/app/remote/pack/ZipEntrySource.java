/*
 * Serves single files out of a zip archive kept in a FileStore, reopening and scanning the archive
 * from the start on each request. open hands back the zip stream itself, positioned at the entry,
 * so the caller reads just that entry and closing it releases the archive.
 */
package app.remote.pack;

import app.core.storage.FileStore;
import app.core.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntrySource implements ConfigSource
{

    private final FileStore archiveStore;
    private final String archivePath;

    public ZipEntrySource(FileStore archiveStore, String archivePath)
    {
        this.archiveStore = archiveStore;
        this.archivePath = archivePath;
    }
    @Override
    public InputStream open(String path)
    {
        InputStream source=archiveStore.open(archivePath);
        // Null when the store has no archive at that path.
        return source!=null ? seekEntry(new ZipInputStream(source),path):null;
    }

    @Override
    public byte[] readBytes(String path)
    {
        InputStream s=open(path);
        // Reads the positioned stream, so only the matched entry's bytes are returned.
        return s!=null ? StreamUtils.read(s):null;
    }

    // Leaves the zip stream positioned at the requested entry
    private InputStream seekEntry(ZipInputStream stream,String path)
    {
        try {
            ZipEntry  entry;
            while((entry=stream.getNextEntry())!=null)
            {
                // Names must match exactly; directory entries are skipped even if the name
                // matches.
                if(!entry.isDirectory() && entry.getName().equals(path))
                {
                    return stream;
                }
                stream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No entry to hand out, so the archive is released here.
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
