package a.d.a.q.d.acdisplay;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import a.d.a.q.d.calibration.CalibrationDialog;
import app.remote.layout.RemoteLayout;

/**
 * The AC remote's state: the temperature, mode and fan keys change the ACRemoteObj within the
 * ranges the remote's config gives (keys "ac_modes", "ac_fan_speeds", "ac_degrees", "ac_unit"),
 * refresh the display and queue the pressed key's code for IrSender.
 * mode and offset are the degree mode ModeHandler sets (2 with offset -2 for the AI degree of
 * mode "A"); a new mode starts from 0.
 */
public class DegreeController implements ACRemoteDisplay.DisplayListener {

    /**
     * Receives the names of the keys to send, never the codes; each change passes a one-element
     * array.
     */
    public interface CodeListener {
        void onCodes(String[] codes);
    }

    private final ACRemoteObj remote;
    private final RemoteLayout layout;
    private final String[] modes;
    private final int fanSpeeds;
    private final int minDegree;
    private final int maxDegree;
    private ACRemoteDisplay display;
    private ModeHandler modeHandler;
    private CodeListener codeListener;
    private CalibrationDialog.Listener calibration;
    private boolean ready;
    private int mode;
    private int offset;

    public DegreeController(RemoteLayout layout, ACRemoteObj remote) {
        this.layout = layout;
        this.remote = remote;
        modes = valueOf("ac_modes", "C,H,A,W").split(",");
        // The fan speed count must be a positive integer, since changeFanSpeed takes the fan power
        // modulo it.
        fanSpeeds = Integer.parseInt(valueOf("ac_fan_speeds", "3"));
        // "ac_degrees" must read "min-max": "18-28" gives minDegree 18 and maxDegree 28. Without a
        // "-" there is no second part to parse.
        String[] degrees = valueOf("ac_degrees", "16-30").split("-");
        minDegree = Integer.parseInt(degrees[0]);
        maxDegree = Integer.parseInt(degrees[1]);
    }

    /**
     * A missing key falls back to the default. A present one is trimmed, so " 3 " parses as 3.
     */
    private String valueOf(String key, String def) {
        String value = layout.getKey(key);
        return value != null ? value.trim() : def;
    }

    /**
     * Call this before any change method, since they use display, modeHandler and codeListener.
     */
    public void attach(ACRemoteDisplay display, CodeListener codeListener) {
        this.display = display;
        this.codeListener = codeListener;
        modeHandler = new ModeHandler(this, display);
        modeHandler.setModeList(modes);
        display.setModes(modes, valueOf("ac_unit", "c"), fanSpeeds);
    }

    @Override
    public void onDisplayReady() {
        ready = true;
        display.setVisible(remote.isPoweredOn());
    }

    public boolean isReady() {
        return ready;
    }

    public CalibrationDialog.Listener getCalibration() {
        return calibration;
    }

    public void setCalibration(CalibrationDialog.Listener calibration) {
        this.calibration = calibration;
    }

    public String getPowerCode() {
        return layout.getKey("power");
    }

    public String getSwingCode() {
        return layout.getKey("swing");
    }

    /**
     * The degree moves between the remote's degrees; wind mode without wind degrees has no degree
     * to change.
     */
    public boolean changeTemp(int delta) {
        // The remote's mode index must stay below modes.length.
        String modeName = modes[remote.getModeIdx()];
        if (modeName.equals("W") && !remote.hasWindDegrees())
            return false;
        int degree = remote.getDegree() + delta;
        // A step past either bound changes and sends nothing. With a maximum of 30, +1 from 30
        // returns false.
        if (degree < minDegree || degree > maxDegree)
            return false;
        remote.setDegree(degree);
        display.updateDegree();
        queue(delta > 0 ? "temp_up" : "temp_down");
        return true;
    }

    public boolean changeMode() {
        // Modes cycle in config order: with "C,H,A,W", W wraps back to C.
        remote.setModeIdx((remote.getModeIdx() + 1) % modes.length);
        // The degree mode is cleared before ModeHandler applies the new mode, so no earlier offset
        // carries over.
        mode = 0;
        offset = 0;
        modeHandler.apply(remote);
        display.updateMode();
        queue("mode");
        return true;
    }

    public boolean changeFanSpeed() {
        // Fan power runs from 1 to fanSpeeds and wraps. With 3 speeds it goes 1, 2, 3, 1.
        remote.setFanPower(remote.getFanPower() % fanSpeeds + 1);
        display.updateFanSpeed();
        queue("fan_speed");
        return true;
    }

    private void queue(String key) {
        codeListener.onCodes(new String[]{key});
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
