/*
 * enqueue drops repeated keys, then runs one pool task per key. Each task fetches the key from the
 * RemoteSource, blocks until the listener calls back, and updates atomic counters shared by that
 * request's tasks. The task that brings the done count up to the key total posts FINISHED and
 * schedules onComplete. Observers of getProgress receive PROGRESS and FINISHED on worker threads.
 */
package app.core.sync;

import android.util.Log;

import app.core.task.Observable;
import app.core.task.ProgressTask;
import app.util.Async;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the keys of each request from a source on a pool of threads. Each file goes to the
 * listener on a worker thread; progress is posted after each file, and onComplete comes on the main
 * thread once all are done. A key repeated within a request is skipped.
 */
public class Downloader<T>
{
    private final RemoteSource<T> source;
    private final ExecutorService pool;
    private final Observable<ProgressTask.Event> progress = new Observable<>();

    public interface Listener<T>
    {
        void onFileReceived(String key, T data, Async.Callback<T> callback);

        void onFileFinished(String key, boolean result);

        void onComplete(int files, int errors, int skipped);

        void onFileStarted(String key);
    }

    public static class Request
    {
        final List<String> keys;
        final Listener listener;

        public Request(List<String> keys, Listener listener)
        {
            this.keys = keys;
            this.listener = listener;
        }

        public Request(String key, Listener listener)
        {
            this(Collections.singletonList(key), listener);
        }
    }

    public Downloader(int threads, RemoteSource<T> source)
    {
        this.source = source;
        this.pool = Executors.newFixedThreadPool(threads);
    }

    public Observable<ProgressTask.Event> getProgress()
    {
        return progress;
    }

    public void enqueue(final Request request)
    {
        // A LinkedHashSet keeps first-seen order and drops repeats. For example, keys [a, b, a]
        // give {a, b} and skipped = 1.
        final Set<String> keys = new LinkedHashSet<>(request.keys);
        final int skipped = request.keys.size() - keys.size();
        // Each enqueue call gets its own counters, so concurrent requests do not mix their counts.
        final AtomicInteger done = new AtomicInteger();
        final AtomicInteger errors = new AtomicInteger();
        for (final String key : keys)
        {
            pool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean ok = download(key, request.listener);
                    if (!ok) errors.incrementAndGet();
                    request.listener.onFileFinished(key, ok);
                    int count = done.incrementAndGet();
                    // Percent uses integer division. With 3 keys, counts 1, 2 and 3 post 33, 66
                    // and 100.
                    progress.post(ProgressTask.Events.progress(count * 100 / keys.size(), count, errors.get(), skipped));
                    // incrementAndGet hands out each value once, so exactly one task sees count
                    // equal to the total, and finish runs once per non-empty request.
                    if (count == keys.size()) finish(request.listener, count, errors.get(), skipped);
                }
            });
        }
        // With no keys, no task runs, so completion is reported here with zero files.
        if (keys.isEmpty()) finish(request.listener, 0, 0, skipped);
    }

    private boolean download(String key, Listener<T> listener)
    {
        listener.onFileStarted(key);
        try {
            T data = source.fetch(key);
            final CountDownLatch handled = new CountDownLatch(1);
            listener.onFileReceived(key, data, new Async.Callback<T>()
            {
                @Override
                public void complete(T result)
                {
                    handled.countDown();
                }
            });
            // The worker holds its pool thread until the listener calls complete.
            handled.await();
            return true;
        } catch (Exception e) {
            Log.w("Downloader", "Failed downloading " + key + ": " + e);
            return false;
        }
    }

    private void finish(final Listener listener, final int files, final int errors, final int skipped)
    {
        // Posted on the calling thread; success is true only when no file failed.
        progress.post(ProgressTask.Events.finished(errors == 0));
        Async.onMain(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(files, errors, skipped);
            }
        });
    }

    public void shutdown()
    {
        // Queued tasks still run, but the pool accepts no new ones, so a later enqueue makes
        // execute throw RejectedExecutionException.
        pool.shutdown();
    }
}
