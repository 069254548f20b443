/*
 * Front end over a SyncRemoteDataStore: it starts syncing on construction, and when a sync
 * finishes it adopts the store's catalog, rebuilds per-locale string tables from the locale XML
 * files and tells a weakly held listener. Lookups for thumbnails, assets, descriptors and remote
 * ids go through the current catalog and give null or empty results until one exists. Key chains
 * and package file sources are built on demand from files the store has already saved locally.
 */
package app.remote.store;

import android.util.Log;

import app.core.storage.FileStore;
import app.core.sync.RemoteSource;
import app.core.task.ProgressTask;
import app.remote.keys.KeyParser;
import app.remote.keys.SourceChain;
import app.remote.layout.RemoteCatalog;
import app.remote.layout.RemoteDescriptor;
import app.remote.pack.ConfigSource;
import app.remote.pack.InMemoryZipSource;
import app.remote.pack.ZipEntrySource;
import app.util.ConfigNode;

import com.threeplay.android.ui.ProgressDialogController;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteStorageManager implements  SyncRemoteDataStore.SyncListener
{
    /**
     * Null until a finished sync yields a catalog; the getters check it before use.
     */
    private RemoteCatalog config;
    private Map<String,StringMapping> localeStrings=new HashMap<String, StringMapping>();
    /**
     * Weak, so the manager does not keep the listener alive; a collected listener is simply not
     * told.
     */
    private WeakReference<ManagerListener> listener=new WeakReference<ManagerListener>(null);
    private final SyncRemoteDataStore syncStore;
    public RemoteStorageManager(RemoteSource<InputStream> source,String indexPath,FileStore localStore,List<String> skipThumbnails)
    {
        // The listener is set before start, because start can finish at once from the saved index
        // and call onSyncFinished before the constructor returns.
        this.syncStore =new SyncRemoteDataStore(source,indexPath,localStore,skipThumbnails);
        syncStore.setListener(this);
        syncStore.start();
    }

    private String defaultLocale()
    {
        Set<String> keys=localeStrings.keySet();
        // With no locale given, an arbitrary locale from the hash map is used, and no order is
        // guaranteed.
        return keys.size()==0 ? null:keys.iterator().next();
    }
    private void rebuildLocaleStrings()
    {
        Map<String,StringMapping> strings=new HashMap<String, StringMapping>();
        // The new table replaces the old one only once fully built, so lookups never see a
        // half-filled map.
        for(String locale:config.getLocales())
        {
            strings.put(locale,buildStringMapping(config.getLocaleFiles(locale)));
        }
        localeStrings=strings;
    }

    private void notifyListener()
    {
        ManagerListener _listener=listener.get();
        if(_listener!=null)
        {
            _listener.onManagerReady(this);
        }
    }

    public String resolveString(String base,String locale)
    {
        // Example: with tables for one locale, resolveString("title", null) uses that locale; with
        // no tables, or no entry for "title", it returns "title" unchanged.
        if(locale==null)
        {
            locale=defaultLocale();
        }
        if(locale==null)
        {
            return base;
        }
        StringMapping mapping=localeStrings.get(locale);
        return (mapping!=null ? mapping.resolve(base):base);
    }

    public String getThumbnailPath(String remoteId)
    {
        return config!=null ? config.getThumbnailPath(remoteId):null;
    }

    public ProgressTask getTask()
    {
        return syncStore.getTask();
    }
    public Set<String> getThumbnailIds()
    {
        return config!=null ? config.getThumbnailIds():Collections.<String>emptySet();
    }

    public InputStream openAsset(String name)
    {
        String path=getAssetPath(name);
        return path!=null ? syncStore.open(path):null;
    }
    public String getAssetPath(String name)
    {
        return config!=null ? config.getAssetPath(name):null;
    }

    public InputStream openThumbnail(String remoteId)
    {
        String path=getThumbnailPath(remoteId);
        return path!=null ? syncStore.open(path):null;
    }

    public SourceChain buildSourceChain()
    {
        SourceChain chain=new SourceChain();
        // Files are read in catalog order and a missing file is passed on as null, which
        // parseKeysInto skips; because repeated names are ignored, the first named block seen
        // becomes active.
        if(this.config!=null)
        {
            List<String> files = config.getXmlFiles();
            for (String path : files)
            {
                ConfigNode xml = syncStore.loadXml(path);
                KeyParser.parseKeysInto(chain, xml);
            }
        }
        return chain;
    }

    public void sync(String remoteId,DownloadListener singleListener,ProgressDialogController controller,String message)
    {
        syncStore.syncSingle(remoteId,singleListener,controller,message);
    }

    public void setListener(ManagerListener listener)
    {
        this.listener=new WeakReference<ManagerListener>(listener);
        // A listener set after the catalog is ready is told at once, then gets onUpdated.
        if(this.config!=null)
        {
            notifyListener();
        }
        // A null listener unregisters, and there is no one to tell.
        if(listener!=null)
        {
            listener.onUpdated();
        }
    }

    public SyncRemoteDataStore getSyncStore()
    {
        return syncStore;
    }
    public List<String> getRemoteIds()
    {
        return config!=null ? config.getRemoteKeys():Collections.<String>emptyList();
    }

    public ProgressTask startSync(boolean force)
    {
        return syncStore.beginSync(force);
    }


    public ConfigSource getSource(String remoteId,boolean storeInAssets)
    {
        RemoteDescriptor desc=getDescriptor(remoteId);
        return desc!=null ? createSource(desc.path,storeInAssets):null;
    }
    public RemoteDescriptor getDescriptor(String remoteId)
    {
        return config!=null ? config.getDescriptor(remoteId):null;
    }

    private ConfigSource createSource(String path,boolean storeInAssets)
    {
        // The in-memory choice reads the whole package now; the other reopens the archive through
        // the store on each file read.
        if(!storeInAssets)
        {
            InputStream pack=syncStore.open(path);
            // Null when nothing is stored at that path.
            return pack!=null ? new InMemoryZipSource(pack):null;
        }
        else
        {
            return new ZipEntrySource(syncStore,path);
        }
    }
    private StringMapping buildStringMapping(List<String> xmlFiles)
    {
        StringMapping mapping=new StringMapping();
        for(String path:xmlFiles)
        {
            ConfigNode xml=syncStore.loadXml(path);
            if(xml!=null)
            {
                for (ConfigNode string : xml.children)
                {
                    if (string.tag.equals("string"))
                    {
                        String key = string.attr("name");
                        String val = string.text;
                        // Strings without a name are skipped; a later file's value for the same
                        // name overwrites an earlier one.
                        if (key != null)
                        {
                            mapping.put(key, val);
                        }
                    }
                }
            }
        }
        return mapping;
    }

    @Override
    public void onSyncFinished(SyncRemoteDataStore source,boolean result)
    {
        Log.d("RemoteStorageManager","Sync update complete: "+result);
        RemoteCatalog cfg=source.getConfig();
        // A failed sync that still left a catalog is adopted too; only failure with no catalog
        // keeps the previous catalog and tables. The listener is told either way.
        if(result || cfg!=null)
        {
            config = cfg;
            rebuildLocaleStrings();
        }
        notifyListener();
    }

    public interface ManagerListener
    {
        void onManagerReady(RemoteStorageManager manager);
        void onUpdated();
    }

    private static class StringMapping
    {
        private Map<String,String> values=new HashMap<String, String>();
        String resolve(String base)
        {
            // Null keys and keys with no translation come back unchanged.
            String tar=(base!=null ? values.get(base):null);
            return tar!=null ? tar:base;
        }
        void put(String key,String val)
        {
            values.put(key,val);
        }

    }

}
