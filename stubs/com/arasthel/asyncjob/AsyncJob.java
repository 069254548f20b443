/*
 * Each start() spawns a new thread, so starting one job twice runs its background action twice.
 * With no background action the finish action receives null, and with no finish action nothing is
 * posted to the main thread.
 */
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AsyncJob (com.arasthel:asyncjob-library), written from the app's callers: a job runs
 * its background action on a worker thread and hands the result to its finish action on the main
 * thread (a Handler on the main Looper).
 */
public class AsyncJob<JobResult> {

    private final AsyncAction<JobResult> actionInBackground;
    private final AsyncResultAction<JobResult> actionOnResult;

    private AsyncJob(AsyncAction<JobResult> actionInBackground, AsyncResultAction<JobResult> actionOnResult) {
        this.actionInBackground = actionInBackground;
        this.actionOnResult = actionOnResult;
    }

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JobResult result = actionInBackground != null ? actionInBackground.doAsync() : null;
                if (actionOnResult == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        actionOnResult.onResult(result);
                    }
                });
            }
        }, "AsyncJob").start();
    }

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    public static class AsyncJobBuilder<JobResult> {

        private AsyncAction<JobResult> actionInBackground;
        private AsyncResultAction<JobResult> actionOnResult;

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<JobResult> action) {
            actionInBackground = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> action) {
            actionOnResult = action;
            return this;
        }

        public AsyncJob<JobResult> create() {
            return new AsyncJob<>(actionInBackground, actionOnResult);
        }
    }
}
