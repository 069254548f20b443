/*
 * Turns a press on an AC remote button into state changes and IR sends. setButton records the
 * button on its down event, and onPress later dispatches on that button's name: power and swing
 * are sent directly through IrSender, while temperature, mode and fan speed go through
 * DegreeController. When a branch returns true, the press is confirmed to any calibration, the
 * device may vibrate, the snack bar is shown and the IR sender is flushed. setListener must be
 * called before onPress, because the listener is used without a null check.
 */
package a.d.a.q.d.remote;

import android.content.Context;
import android.os.Vibrator;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.SmartRemoteButtonListener;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonCommand;

import a.d.a.q.d.acdisplay.DegreeController;
import a.d.a.q.d.acdisplay.IrSender;
import app.remote.layout.RemoteLayout;
import app.remote.prefs.PrefsStore;
import app.remote.filter.RemoteRepository;

public class RemoteKeyHandler {
    private ButtonCommand selectedButton;
    private final ACRemoteObj remote;
    private final IrSender irSender;
    private SmartRemoteButtonListener smartRemoteCallback;
    private Vibrator vibrator;
    private SnackBarController listener;
    private final DegreeController remoteState;

    public RemoteKeyHandler(Context context, DegreeController remoteState, RemoteLayout layout, ACRemoteObj remote) {
        irSender = new IrSender(context, layout, remote);
        this.remoteState = remoteState;
        this.remote = remote;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void notifyPressed() {
        // Calls onConfirm on the calibration listener held by DegreeController, only when it has
        // one.
        confirmCalibration();
        vibrate();
        listener.show(true);
    }

    private void confirmCalibration() {
        if (remoteState.getCalibration() != null)
            remoteState.getCalibration().onConfirm();
    }

    private void vibrate() {
        // An 80 ms pulse, only when the vibration preference is on.
        if (PrefsStore.getInstance().isVibrate())
            vibrator.vibrate(80);
    }

    public void onPress() {
        // The smart-remote callback receives every press's name, including presses that are then
        // ignored because the AC is off or the state is not ready.
        if (smartRemoteCallback != null)
            smartRemoteCallback.onButtonPressed(selectedButton.name);

        // While the AC is off only the power button is handled
        if ((!remote.isPoweredOn() && !selectedButton.name.equals("power")) ||
                !remoteState.isReady())
            return;

        // Shown for every press that gets past the guard, before the result is known;
        // notifyPressed shows it again on success.
        listener.show(true);

        // Power and swing notify when their send succeeded, the other keys when the state changed.
        boolean shouldNotify = false;
        // Names not listed here leave shouldNotify false, so notifyPressed and flush are both
        // skipped.
        switch (selectedButton.name) {
            case "power":
                shouldNotify = irSender.sendPower(remoteState.getPowerCode());
                break;
            case "temp_down":
                shouldNotify = remoteState.changeTemp(-1);
                break;
            case "temp_up":
                shouldNotify = remoteState.changeTemp(+1);
                break;
            case "mode":
                shouldNotify = remoteState.changeMode();
                break;
            case "fan_speed":
                shouldNotify = remoteState.changeFanSpeed();
                break;
            case "swing":
                shouldNotify = irSender.sendSwing(remoteState.getSwingCode());
                break;
        }
        if (shouldNotify) {
            notifyPressed();
            // The flush happens only after a successful branch and after the notifications.
            irSender.flush();
        }

    }

    public void saveRemote() {
        PrefsStore.getInstance().setLastRemote(remote);
        // The remote is always stored as the last one used, but it is added to the repository only
        // when it is a favourite.
        if (remote.isFav())
            RemoteRepository.getInstance().addRemote(remote);
    }

    public void setCodes(String[] codes) {
        irSender.setCodes(codes);
    }

    public void setButton(boolean down, ButtonCommand button) {
        // Only down events change the selection, so onPress acts on the most recent button pressed
        // down. The selection stays null until the first down event.
        if (down)
            selectedButton = button;
    }

    public void setListener(SnackBarController listener) {

        this.listener = listener;
    }

    public void setCallback(SmartRemoteButtonListener smartRemoteCallback) {
        this.smartRemoteCallback = smartRemoteCallback;
    }
}
