package app.core.sync;

import android.util.Log;

import app.util.Async;

/**
 * Fetches one key from a source in the background and hands the data to the listener on the main
 * thread. A failed fetch is logged and the listener is not called.
 */
public class RemoteFetcher<T>
{
    private final RemoteSource<T> source;
    private final String key;
    private DataListener listener;

    public interface DataListener
    {
        void onDataReady(String key, Object data);
    }

    public RemoteFetcher(RemoteSource<T> source, String key)
    {
        this.source = source;
        this.key = key;
    }

    public void setListener(DataListener listener)
    {
        this.listener = listener;
    }

    public void fetch()
    {
        Async.background(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // Runs off the main thread, so fetch may block here.
                    final T data = source.fetch(key);
                    Async.onMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The listener is read when the data arrives, so one set after fetch
                            // still gets it. With none set, the data is dropped.
                            if (listener != null) listener.onDataReady(key, data);
                        }
                    });
                } catch (Exception e) {
                    // Failures reach only the log; the listener is not told.
                    Log.w("RemoteFetcher", "Failed fetching " + key, e);
                }
            }
        });
    }
}
