/*
 * background runs work on one shared cached thread pool that reuses idle threads and adds new ones
 * as needed. onMain posts work to the main looper through a single Handler, created on first use
 * under the class lock.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work and hand-over to the main thread.
 */
public class Async
{
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static Handler main;

    public interface Callback<T>
    {
        void complete(T result);
    }

    public static void background(Runnable work)
    {
        background.execute(work);
    }

    public static synchronized void onMain(Runnable work)
    {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(work);
    }
}
