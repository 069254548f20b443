/*
 * Reads the active network from ConnectivityManager and maps it to one of four kinds. A missing
 * service, no active network or one not connected all give NONE, and any type but Wi-Fi or mobile
 * gives OTHER.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on now.
 */
public enum ConnectionType {
    NONE, WIFI, MOBILE, OTHER;

    public static ConnectionType getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return MOBILE;
        return OTHER;
    }
}
