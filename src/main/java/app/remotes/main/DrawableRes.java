package app.remotes.main;

import app.main.R;

/** The drawable resources the code names, under the names it uses. */
public final class DrawableRes {
    /**
     * Each constant equals the matching R.drawable id and adds nothing else.
     */
    public static final int ic_wifi = R.drawable.ic_wifi;
    public static final int wifi_connected = R.drawable.wifi_connected;
    public static final int wifi_disconnected_2 = R.drawable.wifi_disconnected_2;
}
