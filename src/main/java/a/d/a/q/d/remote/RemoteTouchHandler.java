/*
 * Sends an IR key for the button being touched on a generic remote layout. The touch listener
 * times each press from down to up and treats anything under 200 ms as a click, while setButton
 * records which button went down. onButtonClick then picks the code. IR_KEYS buttons go to
 * host.onTap until the volume has been set once, and for the TV type they may be swapped for
 * device-specific volume and mute codes. "_alt_" buttons toggle an alt modifier, and while it is
 * active each code is looked up under a suffixed name. The chosen code goes to RemoteSender,
 * followed by ad bookkeeping, the snack bar and optional vibration.
 */
package a.d.a.q.d.remote;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.SmartRemoteButtonListener;
import com.threeplay.remotemanager.ui.RemoteController.ButtonCommand;

import java.util.Arrays;
import java.util.Calendar;

import app.remote.core.sender.RemoteSender;
import app.tvremote.main.nav.remote.ActualRemoteFragment;
import a.d.a.q.d.ads.AdManager;
import app.remote.layout.RemoteLayout;
import app.remote.prefs.PrefsStore;
import appinfo.Constants;

public class RemoteTouchHandler {
    private ButtonCommand selectedButton;
    private SmartRemoteButtonListener smartRemoteCallback;
    private Vibrator vibrator;
    private SnackBarController listener;
    private final Context context;
    private final AdManager adManager;
    private RemoteLayout settings;
    private String altKey;

    private Host host;

    public RemoteTouchHandler(Host host, Context context, AdManager adManager, RemoteLayout settings) {
        this.host = host;
        this.settings = settings;
        this.adManager = adManager;
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    private boolean hasMuteCode() {
        // A null key and an empty string both count as having no code.
        return settings.getKey("device_mute") != null && !settings.getKey("device_mute").equals("");
    }

    private boolean hasVolUpCode() {
        return settings.getKey("device_vol+") != null && !settings.getKey("device_vol+").equals("");
    }

    public void setButton(boolean down, ButtonCommand button) {
        if (down)
            selectedButton = button;
    }

    public void onButtonClick() {
        // The key starts as the button's own value; the steps below may replace it.
        String key = selectedButton.value;
        String name = selectedButton.name;

        if (smartRemoteCallback != null)
            smartRemoteCallback.onButtonPressed(name);

        if (Arrays.asList(Constants.IR_KEYS).contains(name)) {
            if (!PrefsStore.getInstance().isVolSetOnce()) {
                // Returns before anything is sent, so IR_KEYS buttons send nothing until the
                // vol-set-once flag becomes true.
                host.onTap();
                return;
            } else {
                // Use the device's own volume and mute codes when they are stored
                if (PrefsStore.getInstance().getCurrentTV() != null && PrefsStore.getInstance().getCurrentTV().equals(ActualRemoteFragment.TV_TYPE)) {
                    // vol- is replaced only when the device has its own vol- code too.
                    if (hasVolUpCode()) {
                        // All three swaps sit under hasVolUpCode, so a device with only a mute
                        // code keeps the generic mute value. For -vol, a stored empty string
                        // passes the null check and is used.
                        if (selectedButton.name.equals("+vol"))
                            key = lookupCode("device_vol+");
                        else if (selectedButton.name.equals("-vol") && lookupCode("device_vol-") != null)
                            key = lookupCode("device_vol-");
                        else if (hasMuteCode() && selectedButton.name.equals("tv_mute")) {
                            key = lookupCode("device_mute");
                        }
                    }
                }
            }

        } else if (selectedButton.name.startsWith("_alt_")) {
            // Pressing the active alt key again turns it off
            if (selectedButton.name.equals(altKey))
                altKey = null;
            else
                altKey = selectedButton.name;
        }

        // While an alt key is active, this replaces any device-volume swap above, because
        // resolveCode falls back to the button's value rather than to key.
        if (altKey != null)
            key = resolveCode(selectedButton.name, selectedButton.value);

        // The alt button press itself is also sent, with its own value or its alt lookup.
        RemoteSender.getInstance().send(selectedButton.name, key, context);

        if (adManager != null)
            adManager.onDisplayed();

        listener.show(true);
        if (PrefsStore.getInstance().isVibrate())
            vibrator.vibrate(80);
    }

    private String resolveCode(String originKey, String defValue) {
        if (altKey == null) return originKey;
        // Alt codes are stored under the button name with the alt name appended. For example, with
        // altKey "_alt_1" and button "power", the lookup is "power_alt_1"; if that is missing, the
        // button's default value is used.
        String code = settings.getKey(originKey + altKey);
        if (code == null)
            return defValue;
        return code;
    }

    private String lookupCode(String key) {
        return settings.getKey(key);
    }


    public void setListener(SnackBarController listener) {

        this.listener = listener;
    }

    public void setCallback(SmartRemoteButtonListener smartRemoteCallback) {
        this.smartRemoteCallback = smartRemoteCallback;
    }

    // A touch released within 200 ms counts as a click
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        private long pressTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is taken from the wall clock through Calendar.
                    pressTime = Calendar.getInstance().getTimeInMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    // For example, a down at t and an up at t+150 count as a click; an up at t+250
                    // sends nothing.
                    if (Calendar.getInstance().getTimeInMillis() - pressTime < 200)
                        onButtonClick();
                    break;

            }
            // Returning false leaves the event unconsumed, so the view keeps its own touch
            // handling.
            return false;
        }
    };

    public interface Host {
        void onTap();
    }
}
