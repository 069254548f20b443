/*
 * Reads a whole zip stream into a map from entry name to bytes, then serves files from memory by
 * path. All reading happens in the constructor, one entry after another; an IOException stops the
 * loop but keeps the entries already loaded, and readBytes gives null for any name not loaded.
 */
package app.remote.pack;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InMemoryZipSource implements ConfigSource
{
    private Map<String,byte[]> entries=new HashMap<String, byte[]>();
    public InMemoryZipSource(InputStream stream)
    {
        readEntries(new ZipInputStream(stream));
    }

    private void readEntries(ZipInputStream stream)
    {
        try {
            ZipEntry  entry;
            while((entry=stream.getNextEntry())!=null)
            {
                if(!entry.isDirectory())
                {
                    long declared=entry.getSize();
                    // Sizes outside 0 to Integer.MAX_VALUE, including -1 for an unknown size,
                    // become -1, which readEntry treats as read until the entry ends.
                    readEntry(entry.getName(),declared>=0 && declared<=Integer.MAX_VALUE ? (int)declared:-1,stream);
                }
                stream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] readBytes(String path)
    {
        return entries.get(path);
    }

    @Override
    public InputStream open(String path)
    {
        return new ByteArrayInputStream(readBytes(path));
    }

    private void readEntry(String path,int size,ZipInputStream stream) throws IOException
    {
        ByteArrayOutputStream data=new ByteArrayOutputStream(size>0 ? Math.min(size,8192):8192);
        byte[] buffer=new byte[8192];
        int consumed=0;
        int count;
        // With a known size each read is capped at the bytes still owed: for size 10000 it reads
        // 8192, then 1808, then stops.
        while((size<0 || consumed<size)
                && (count=stream.read(buffer,0,size<0 ? buffer.length:Math.min(buffer.length,size-consumed)))>0)
        {
            data.write(buffer,0,count);
            consumed+=count;
        }
        // An entry that ends short of its declared size is only logged and left out of the map.
        if(size<0 || consumed==size)
        {
            entries.put(path,data.toByteArray());
            Log.d("ZipRemotePackage","Loaded '"+path+"' with size: "+consumed);
        }
        else
        {
            Log.d("ZipRemotePackage","Failed loading '"+path+"' only "+consumed+"bytes loaded out of "+size+"bytes");
        }

    }
}
