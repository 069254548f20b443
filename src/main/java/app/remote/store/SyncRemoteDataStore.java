/*
 * Keeps a local copy of remote files described by an index: on start it parses the saved index or,
 * when none exists, first fetches it with a forced refresh. Parsing builds the catalog, works out
 * which listed files are absent locally (all of them when forced) and queues them on a Downloader
 * whose callback saves each file in the local FileStore. Downloader progress events are relayed to
 * the current ProgressTask, and the end of a run posts a finished event and calls the weakly held
 * SyncListener. As a FileStore it reads and checks keys in the local store, while its store and
 * remove do nothing.
 */
package app.remote.store;

import android.util.Log;

import app.core.storage.FileStore;
import app.core.sync.Downloader;
import app.core.sync.RemoteFetcher;
import app.core.sync.RemoteSource;
import app.core.task.Observable;
import app.core.task.ProgressTask;
import app.remote.layout.RemoteCatalog;
import app.tvremote.AppLogger;
import app.util.Async;
import app.util.ConfigNode;

import com.threeplay.android.ui.ProgressDialogController;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncRemoteDataStore implements RemoteFetcher.DataListener,FileStore,Observable.Observer<ProgressTask.Event>
{
    /**
     * Set by beginSync and cleared once processIndex has used it; while set, every listed file
     * counts as missing and every descriptor is picked for thumbnails.
     */
    private boolean forceRefresh=false;

    private WeakReference<SyncListener> listener=new WeakReference<SyncListener>(null);

    private final RemoteSource<InputStream> source;

    private final RemoteFetcher<InputStream> index;


    private final String indexPath;
    private final FileStore localStore;
    private final List<String> skipIds;

    /**
     * Set by beginSync and cleared by finishSync; events are only relayed while it is set.
     */
    private ProgressTask currentTask=null;
    /**
     * Non-null while a download run is in flight; processIndex will not start another until
     * onComplete clears it.
     */
    private Downloader<InputStream> downloader;
    private RemoteCatalog config;
    private DownloadListener singleListener;

    public interface SyncListener
    {
        void onSyncFinished(SyncRemoteDataStore store,boolean complete);
    }

    public SyncRemoteDataStore(RemoteSource<InputStream> source, String indexPath, FileStore localStore, List<String> skipIds)
    {
        this.indexPath =indexPath;
        this.source=source;
        this.index=new RemoteFetcher<InputStream>(source,indexPath);
        index.setListener(this);
        this.localStore =localStore;
        this.skipIds=skipIds;
    }

    private void initialize()
    {
        if(localStore.contains(indexPath))
        {
            parseLocalIndex();
        }
        else
        {
            // With no saved index there is nothing to compare against, so the first sync fetches
            // it and treats every file as missing.
            beginSync(true);
        }
    }

    private Downloader.Listener<InputStream> createDownloadCallback()
    {
        return new Downloader.Listener<InputStream>()
        {


            @Override
            public void onFileReceived(String key, InputStream data, Async.Callback<InputStream> callback)
            {

                // Saved under its remote key, the same key the catalog and the missing lists use.
                localStore.store(key, data);
                callback.complete(null);
            }


            @Override
            public void onFileFinished(String key, boolean result)
            {
                if(!result && config!=null)
                {
                    config.removeEntry(key);
                }
            }

            @Override
            public void onComplete(int files, int errors, int skipped)
            {
                // Success means no failed files; skipped files do not count against it.
                boolean success = errors == 0;
                AppLogger.log("sync complete with "+files+" files and "+errors+" failed");
                AppLogger.log("singleRemoteCallback null? :"+(singleListener==null));

                downloader.shutdown();
                // Clearing it lets the next processIndex or syncSingle start a new run.
                downloader = null;
                finishSync(success);
            }

            @Override
            public void onFileStarted(String key)
            {

            }
        };
    }

    private void parseLocalIndex()
    {
        InputStream local= localStore.open(indexPath);
        if(local!=null)
        {
            processIndex(ConfigNode.parse(local));
        }
        else
        {
            // An index that cannot be opened ends the run as failed.
            finishSync(false);
        }
    }
    @Override
    public boolean contains(String key)
    {
        return localStore.contains(key);
    }

    // Maps remote ids to thumbnail paths for remotes missing locally (or all, when a refresh is forced)
    private Map<String,String> collectThumbnailMap()
    {
        Map<String,String> res=new HashMap<String, String>();
        for(String key:this.config.getDescriptorPaths())
        {
            // Picked when absent locally, during a forced refresh, or whenever the path contains
            // blank_remote.
            if(!contains(key) || this.forceRefresh || key.contains("blank_remote"))
            {

                // For "remotes/tv1.xml" the id is "tv1": the text after the first '/' up to the
                // first '.'.
                String id = key.substring(key.indexOf("/") + 1, key.indexOf("."));
                if(skipIds!=null && skipIds.contains(id))
                {
                    continue;
                }
                res.put(id, buildThumbnailPath(key,id));
                AppLogger.log("TRACE: remote's "+id+"thumbnail does not exist locally, I'll download it in case I didn't already");
            }

        }
        return res;
    }

    public ProgressTask getTask()
    {
        return currentTask;
    }

    public void start()
    {
        initialize();
    }

    public void onFileDownloaded(String key, InputStream data)
    {
        // Saved before parsing, because parseLocalIndex reads the index back from the local store.
        localStore.store(indexPath,data);
        if(currentTask!=null)
        {
            currentTask.post(ProgressTask.Events.progress(100,1,0,0));
        }
        parseLocalIndex();
    }
    public void removeFile(String key)
    {
        localStore.remove(config.getDescriptor(key).path);
    }

    @Override
    public void onDataReady(String key, Object data)
    {
        onFileDownloaded(key,(InputStream)data);
    }
    public void reportError(String msg)
    {
        Log.w("SyncRemoteDataStore","Remote download failed: "+msg);
    }
    public void setListener(SyncListener listener)
    {
        this.listener=new WeakReference<SyncListener>(listener);
    }

    public synchronized ProgressTask beginSync(boolean forceRefresh)
    {
        // Each call replaces currentTask, so a task returned by an earlier call receives no
        // further events.
        currentTask=new ProgressTask.Simple();
        this.forceRefresh =forceRefresh;
        currentTask.post(ProgressTask.Events.status("fetching_index"));
        this.index.fetch();
        return currentTask;
    }



    private void finishSync(boolean success)
    {
        if(currentTask!=null)
        {
            currentTask.post(ProgressTask.Events.finished(success));
            currentTask=null;
        }
        SyncListener _listener=this.listener.get();
        if(_listener!=null)
        {
            _listener.onSyncFinished(this,success);
        }
    }

    public RemoteCatalog getConfig()
    {
        return config;
    }

    private void processIndex(ConfigNode xml)
    {
        if(downloader==null)
        {
            List<String> missing = new LinkedList<String>();

            // The catalog is replaced first, since collectThumbnailMap reads its descriptor paths.
            config = new RemoteCatalog(xml);
            config.setThumbnails(collectThumbnailMap());
            addMissing(missing, config.getXmlFiles());
            addMissing(missing, config.getAssetPaths());
            addMissing(missing, config.getThumbnailPaths());
            addMissing(missing, config.getLocaleFiles(null));
            // Local descriptors are deleted and the flag cleared only after the missing lists are
            // built, because filterMissing and collectThumbnailMap both read the flag.
            if (this.forceRefresh)
            {
                removeAll(config.getDescriptorPaths());
                this.forceRefresh = false;
            }
            if (missing.size() > 0)
            {
                AppLogger.log("TRACE: downloading "+missing.size()+" objects");
                downloader = new Downloader<InputStream>(5, source);
                if (currentTask != null)
                {
                    currentTask.post(ProgressTask.Events.status("fetching_resources"));
                }
                // Observed before enqueueing, so the first progress events reach currentTask.
                downloader.getProgress().addObserver(this);
                downloader.enqueue(new Downloader.Request(missing, createDownloadCallback()));

            }
            else
            {
                // Nothing to fetch ends the run at once as a success.
                finishSync(true);
            }
        }
        else
        {
            Log.w("SyncRemoteDataStore","Already downloading files");
        }
    }

    private List<String> filterMissing(List<String> files)
    {
        if(forceRefresh)
        {
            return files;
        }
        else
        {
            List<String> missing=new LinkedList<String>();
            for(String path:files)
            {
                if(!localStore.contains(path))
                {
                    missing.add(path);
                }
            }
            return missing;
        }
    }
    public ConfigNode loadXml(String path)
    {
        InputStream stream=localStore.open(path);
        return stream!=null ? ConfigNode.parse(stream):null;
    }

    public void syncSingle(String id,DownloadListener singleRemoteCallback,ProgressDialogController pdc,String pdCaption)
    {
        this.singleListener = singleRemoteCallback;
        // Relies on a catalog from an earlier sync; only this remote's package file is fetched,
        // and the shared callback ends the run through finishSync.
        String assetFile = this.config.getStoragePath(id);
        if ( assetFile!= null)
        {
            downloader = new Downloader<InputStream>(5, source);
            pdc.start(1, pdCaption, downloader.getProgress());
            if (currentTask != null)
            {
                currentTask.post(ProgressTask.Events.status("fetching_resources"));
            }
            downloader.getProgress().addObserver(this);
            downloader.enqueue(new Downloader.Request(assetFile, createDownloadCallback()));
        }
        else
        {
            AppLogger.log("TRACE: the remoteID "+id+" does not exist within the config file of the app");
        }
    }
    // The thumbnail lives under the key's prefix (up to and including '}')
    private String buildThumbnailPath(String key,String id)
    {
        // When the key has no '}', indexOf gives -1, so prefixEnd is 0 and the prefix is empty.
        int prefixEnd=key.indexOf("}")+1;
        return key.substring(0,prefixEnd)+"assets/remotes_thumbnails/"+id+".png";
    }

    @Override
    public void onObservableEvent(Observable<ProgressTask.Event> observable, ProgressTask.Event event)
    {
        // Events arriving after finishSync cleared the task are dropped.
        if(currentTask!=null)
        {
            currentTask.post(event);
        }
    }

    @Override
    public InputStream open(String key)
    {
        return localStore.open(key);
    }

    @Override
    public void store(String key, InputStream data)
    {

    }

    @Override
    public void remove(String key)
    {
    }

    private void addMissing(List<String> res,List<String> idx)
    {
        res.addAll(filterMissing(idx));
    }
    public void removeAll(List<String> keys)
    {
        for(String key:keys)
        {
            localStore.remove(key);
        }
    }
}
