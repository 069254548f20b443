/*
 * start runs the Callable on Async's pool and wraps either its value or its exception in a Result.
 * finish then runs on the main thread. Registering a callback is also posted to the main thread,
 * so checking result and adding to a list never race with finish. The callback order is that
 * complete callbacks run before finally callbacks.
 */
package app.util;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Work that runs in the background; its callbacks run on the main thread once it ends: onComplete
 * callbacks only when it succeeded, onFinally callbacks always. A callback added after the end runs
 * at once (on the main thread).
 */
public class Task<T>
{
    private final List<Callback<T>> completeCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback<T>> finallyCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until finish runs; only ever read or written on the main thread.
     */
    private Result<T> result;

    public interface Callback<T>
    {
        void onResult(Result<T> result);
    }

    public static class Result<T>
    {
        private final T value;
        private final Exception error;

        Result(T value, Exception error)
        {
            this.value = value;
            this.error = error;
        }

        public T get()
        {
            // A failed result rethrows its exception wrapped, so callers check succeeded first.
            if (error != null) throw new IllegalStateException(error);
            return value;
        }

        public boolean succeeded()
        {
            return error == null;
        }
    }

    public static <T> Task<T> start(final Callable<T> work)
    {
        final Task<T> task = new Task<>();
        Async.background(new Runnable()
        {
            @Override
            public void run()
            {
                Result<T> res;
                try {
                    res = new Result<>(work.call(), null);
                } catch (Exception e) {
                    Log.w("Task", "Task failed", e);
                    res = new Result<>(null, e);
                }
                final Result<T> done = res;
                Async.onMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        task.finish(done);
                    }
                });
            }
        });
        return task;
    }

    private void finish(Result<T> res)
    {
        result = res;
        if (res.succeeded()) for (Callback<T> cb : completeCallbacks) cb.onResult(res);
        for (Callback<T> cb : finallyCallbacks) cb.onResult(res);
    }

    public Task<T> onComplete(final Callback<T> callback)
    {
        add(completeCallbacks, callback, true);
        return this;
    }

    public Task<T> onFinally(Callback<T> callback)
    {
        add(finallyCallbacks, callback, false);
        return this;
    }

    private void add(final List<Callback<T>> list, final Callback<T> callback, final boolean onSuccessOnly)
    {
        Async.onMain(new Runnable()
        {
            @Override
            public void run()
            {
                // If the task has not ended, the callback waits in its list; otherwise it runs at
                // once. For example, after a failure a newly added onComplete callback is dropped,
                // while a newly added onFinally callback runs with the failed result.
                if (result == null) list.add(callback);
                else if (!onSuccessOnly || result.succeeded()) callback.onResult(result);
            }
        });
    }
}
