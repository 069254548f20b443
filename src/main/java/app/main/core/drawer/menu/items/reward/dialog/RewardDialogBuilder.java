/*
 * Shows a two-button membership dialog and reports the user's choice to a listener. The dialog is
 * built and shown from an AsyncJob's finish step. The background step only returns true, so the
 * dialog is shown right after the job runs. Choice 1 is reported as soon as its button is tapped.
 * Choice 0 is reported only after a billing callback confirms premium.
 */
package app.main.core.drawer.menu.items.reward.dialog;

import app.billing.BillingManager;
import app.main.Strings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.g;
import com.arasthel.asyncjob.AsyncJob;

import java.util.List;

/**
 * The membership offer: buy premium, or watch a rewarded video for some hours without ads. Choice 0
 * reaches the listener only once the premium purchase is confirmed; choice 1 is the video.
 */
public class RewardDialogBuilder
{
    private final Activity activity;
    private final DialogListener listener;

    public RewardDialogBuilder(Activity activity, DialogListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The dialog is built and shown in the job's finish step, on the main thread.
     */
    public AsyncJob.AsyncJobBuilder<Boolean> buildDialog()
    {
        // The builder is returned unstarted, so nothing appears until the caller creates and
        // starts the job.
        AsyncJob.AsyncJobBuilder<Boolean> job = new AsyncJob.AsyncJobBuilder<>();
        job.doInBackground(new AsyncJob.AsyncAction<Boolean>()
        {
            @Override
            public Boolean doAsync()
            {
                // The result is never read. The background step exists only so that the dialog is
                // shown from the job's finish step.
                return true;
            }
        });
        job.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>()
        {
            @Override
            public void onResult(Boolean result)
            {
                // A new dialog is built on every run, so starting the job twice shows two dialogs.
                createDialog().show();
            }
        });
        return job;
    }

    private AlertDialog.Builder createDialog()
    {
        return new AlertDialog.Builder(activity)
                .setTitle(Strings.membership)
                .setMessage(Strings.reward_dialog_msg)
                .setPositiveButton(Strings.reward_buy_premium, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        buyPremium();
                    }
                })
                .setNegativeButton(Strings.reward_watch_video, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Reported immediately, with no check on whether a video can play.
                        listener.onDialogChoice(1);
                    }
                });
    }

    private void buyPremium()
    {
        // The purchase uses the product id "premium_upgrade". The callback arrives later, after
        // the billing flow ends.
        BillingManager.getInstance().purchase(activity, "premium_upgrade", new BillingManager.PremiumStatusListener()
        {
            @Override
            public void onPremiumStatus(List<g> purchases)
            {
                // The purchase list is ignored and premium status is asked for again. A cancelled
                // or failed purchase leaves isPremium false, and then the listener is never
                // called.
                if (BillingManager.getInstance().isPremium())
                {
                    listener.onDialogChoice(0);
                }
            }
        });
    }

    public interface DialogListener
    {
        void onDialogChoice(int which);
    }
}
