/*
 * Runs one long Robolectric session through MainActivity's dialogs, using BrowseFlowTest's helpers
 * and its IR shadow. The launch count and the first-download flag are written to shared
 * preferences before start, so the activity reads them as stored state. Dialogs are then found
 * through ShadowDialog and closed by clicking their buttons. The same process launches the
 * activity again and recreates it. It then follows the remote-not-working path from the remote
 * screen through NoIrActivity into SendFormActivity, whose upload lands in a temporary folder used
 * as the S3 root.
 */
package app.main;

import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.BrowseFlowTest.awaitRemoteScreen;
import static app.main.BrowseFlowTest.find;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.tap;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.services.s3.AmazonS3Client;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.welvazo.generalremotelib.sendformactivity.feedback.FeedbackDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import a.d.a.q.d.calibration.CalibrationDialog;
import app.notwork.RemoteNotWorkDialog;
import app.rateus.RateUsDialog;
import app.remote.core.sender.IrEmitterShadow;
import app.remote.prefs.PrefsConfig;
import app.tvremote.ExitDialog;
import dialog.LoadingDialog;

/** The dialogs around the remote: rate us on launch 10, "remote not working?" and a loading dialog closed early, exit on back (and a launch again), the remote turned on its side, and the "does it work?" path to the send form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class, instrumentedPackages = {"app.dlg"})
public class DialogsFlowTest {
    // Serves as the local S3 root only while the send form submits.
    @Rule
    public TemporaryFolder s3 = new TemporaryFolder();
    // Replaced whenever the activity is started again or recreated; earlier instances are
    // destroyed ones.
    private MainActivity activity;

    @Test
    public void rateUsExitAndTheNotWorkingPathToTheSendForm() throws Exception {
        launchCount(10); // the application has counted this launch already
        activity = start();
        idle(1000);
        RateUsDialog rateUs = shown(RateUsDialog.class);
        // Declining closes the dialog at once, without any idle.
        rateUs.findViewById(Ids.rate_us_negative_tv).performClick();
        assertFalse(rateUs.isShowing());

        // The drawer's "remote not working?": still not working, then at once it works.
        activity.getController().getMainMenu().openDrawer();
        idle(500);
        PremiumFlowTest.rowOf(withText(activity.getWindow().getDecorView(), activity.getString(Strings.remote_not_working_item))).performClick();
        idle(1000);
        RemoteNotWorkDialog notWork = shown(RemoteNotWorkDialog.class);
        notWork.findViewById(Ids.no_work_tv).performClick();
        notWork.findViewById(Ids.work_tv).performClick();
        idle(1500);
        assertFalse(notWork.isShowing());
        LoadingDialog loading = new LoadingDialog(activity); // done before its delayed show
        loading.show();
        loading.dismiss();
        idle(1500);
        assertFalse(loading.isShowing());

        activity.onBackPressed();
        // The first back only asks. Stay must close the dialog and leave the activity running, and
        // a second back with Exit must finish it.
        ExitDialog exit = shown(ExitDialog.class);
        exit.findViewById(Ids.stay_tv).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shown(ExitDialog.class).findViewById(Ids.exit_tv).performClick();
        assertTrue(activity.isFinishing());
        // Finishing only marks the activity; the rest of its lifecycle is driven by hand before a
        // new one starts.
        lifecycle(activity).pause().stop().destroy();
        activity = start(); // launched again in the same process
        assertTrue(activity.getController().isAppReady());

        // The bar asks only in the first launches.
        launchCount(1);
        choose(activity, "ac", "Electra", "electra_ac_1");
        awaitRemoteScreen(activity);
        // recreate returns a controller on the new instance, so the variable must take it; the old
        // reference belongs to the destroyed activity.
        activity = lifecycle(activity).recreate().get(); // turned on its side
        awaitRemoteScreen(activity);
        RemoteInteractiveView remote = find(activity.getWindow().getDecorView(), RemoteInteractiveView.class);
        FeedbackDialog feedback = untilFeedback(activity, remote);
        feedback.findViewById(Ids.feedback_no_tv).performClick();
        idle(500);
        shown(CalibrationDialog.class).findViewById(Ids.positive_VTV).performClick(); // now with its end message
        idle(500);

        // Power and No again, now after the feedback and calibration dialogs, must lead to
        // NoIrActivity.
        tap(remote, "power");
        activity.findViewById(Ids.ir_works_no_btn).performClick();
        idle(500);
        Activity noIr = next(NoIrActivity.class);
        noIr.findViewById(Ids.no_ir_send_form_btn).performClick();
        // next has already taken the NoIrActivity intent, so this is the one the send-form button
        // started.
        Intent formIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, formIntent.getIntExtra("no_tv", 0));
        SendFormActivity form = Robolectric.buildActivity(SendFormActivity.class, formIntent).setup().get();
        ((EditText) form.findViewById(Ids.send_form_brand_et)).setText("Electra");
        // Set just before submitting and cleared in finally, so other tests read the shipped store
        // again.
        AmazonS3Client.setRoot(s3.getRoot());
        try {
            form.findViewById(Ids.send_form_submit_tv).performClick();
            // The upload is expected as a single file under the bucket's user_uploads folder
            // inside the temporary root.
            File uploads = new File(s3.getRoot(), MainActivityController.getSettings().getBucketName() + "/user_uploads");
            // Polls up to 100 steps of 100 ms until the form finishes.
            for (int i = 0; i < 100 && !form.isFinishing(); i++) idle(100);
            assertTrue(form.isFinishing());
            File[] files = uploads.listFiles();
            assertEquals(1, files.length);
            assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("brand: Electra"));
        } finally {
            AmazonS3Client.setRoot(null);
        }
    }

    /** On the remote's screen: power and the bar's No, the point-at-TV dialog, again No, calibration; the feedback dialog. */
    static FeedbackDialog untilFeedback(MainActivity activity, RemoteInteractiveView remote) throws InterruptedException {
        // Two rounds of power then No. The first brings the point-at-TV dialog, whose OK closes
        // it. The second brings CalibrationDialog, which must close itself within 4 seconds of
        // idling and leave FeedbackDialog showing. The bar must be visible after each power tap.
        View bar = activity.findViewById(Ids.ir_snackbar_ll);
        tap(remote, "power");
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(Ids.ir_works_no_btn).performClick();
        idle(1000);
        Dialog pointAtTv = ShadowDialog.getLatestDialog();
        assertTrue(pointAtTv.isShowing());
        assertNotNull(pointAtTv.findViewById(Ids.point_to_tv_dialog_ok_btn));
        pointAtTv.findViewById(Ids.point_to_tv_dialog_ok_btn).performClick();
        assertFalse(pointAtTv.isShowing());

        tap(remote, "power");
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(Ids.ir_works_no_btn).performClick();
        idle(500);
        CalibrationDialog calibration = shown(CalibrationDialog.class);
        idle(4000);
        assertFalse(calibration.isShowing());
        return shown(FeedbackDialog.class);
    }

    /** As PrefsStore keeps it; a user's later launch also has the first download done. */
    private static void launchCount(int count) {
        // commit writes synchronously, so the values are stored before the next start reads them.
        PrefsConfig config = new PrefsConfig();
        RuntimeEnvironment.getApplication().getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putInt(config.getLaunchCountKey(), count).putBoolean("downloadRemotesOnceComp", true).commit();
    }

    /** The activity's lifecycle as Robolectric drives it. */
    private static ActivityController<MainActivity> lifecycle(MainActivity activity) {
        // Reads the controller field of the activity's Robolectric shadow, the controller that
        // built the activity in start, to drive its lifecycle from here.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    // Takes the next started intent off the application's queue, checks that it targets the given
    // class and builds that activity from it.
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Returns the first dialog of the type that Robolectric recorded as shown and that is still
    // showing; otherwise the test fails.
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }





}
