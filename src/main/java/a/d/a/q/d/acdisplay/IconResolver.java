package a.d.a.q.d.acdisplay;

import android.content.Context;

import java.util.HashMap;

import app.main.R;

/**
 * Drawables of the AC display: mode icons by mode letter, fan speed steps, the spinning fan and
 * the degree unit ("c", "f", or "th" for the AI degree).
 */
class IconResolver {

    /**
     * Letters without an entry get null from the map.
     */
    static HashMap<String, Integer> getModeIcons(Context context, int remoteIdx) {
        HashMap<String, Integer> icons = new HashMap<>();
        icons.put("C", R.drawable.ac_mode_cool);
        icons.put("H", R.drawable.ac_mode_heat);
        icons.put("A", R.drawable.ac_mode_auto);
        icons.put("W", R.drawable.ac_mode_wind);
        icons.put("D", R.drawable.ac_mode_dry);
        return icons;
    }

    /**
     * Index i holds the icon of fan power i + 1.
     */
    static int[] getFanSpeedIcons(Context context) {
        return new int[]{R.drawable.ac_fan_1, R.drawable.ac_fan_2, R.drawable.ac_fan_3};
    }

    static int getSpinIcon(int remoteIdx, Context context) {
        return R.drawable.ac_fan_spin;
    }

    /**
     * Any unit other than "th" or "f" shows Celsius, null included.
     */
    static int getModeIcon(Context context, String modeKey) {
        if ("th".equals(modeKey))
            return R.drawable.ac_mode_th;
        return "f".equals(modeKey) ? R.drawable.ac_unit_f : R.drawable.ac_unit_c;
    }
}
