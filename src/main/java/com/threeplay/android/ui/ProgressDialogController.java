/*
 * start posts the creation or reuse of one non-cancelable horizontal dialog to the main thread,
 * then observes the progress source. Each event is also posted to the main thread. PROGRESS sets
 * the bar, whose maximum is 100, to the event's percent. FINISHED stops observing and dismisses
 * the dialog.
 */
package com.threeplay.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import app.core.task.Observable;
import app.core.task.ProgressTask;

/**
 * Shows a progress dialog that follows a download's events: the percentage of progress events,
 * closed by the finished event.
 */
public class ProgressDialogController implements Observable.Observer<ProgressTask.Event>
{
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public ProgressDialogController(Activity activity)
    {
        this.activity = activity;
    }

    public void start(final int files, final String caption, Observable<ProgressTask.Event> progress)
    {
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Created once and reused; a later start only changes the caption and shows it
                // again.
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setCancelable(false);
                    dialog.setMax(100);
                }
                dialog.setMessage(caption);
                // The dialog is not shown for a finishing activity, but later events still update
                // it.
                if (!activity.isFinishing()) dialog.show();
            }
        });
        progress.addObserver(this);
    }

    @Override
    public void onObservableEvent(final Observable<ProgressTask.Event> observable, final ProgressTask.Event event)
    {
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog == null) return;
                if (event.type == ProgressTask.Event.Type.PROGRESS) {
                    // event.percent is read against a maximum of 100, so 50 fills half the bar.
                    dialog.setProgress(event.percent);
                } else if (event.type == ProgressTask.Event.Type.FINISHED) {
                    observable.removeObserver(ProgressDialogController.this);
                    if (dialog.isShowing()) dialog.dismiss();
                }
            }
        });
    }
}
