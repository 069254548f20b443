/*
 * Stand-in for Google's Android TV remote library (not served here): discovery searches no network; it
 * lists the devices that the setting androidtv.devices names (a system property: comma-separated
 * entries "name@host" or "host"; by default one device on this machine, 127.0.0.1).
 */
package com.google.android.tv.support.remote.discovery;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

public class Discoverer {
    private DiscoveryListener listener;
    private Handler handler;

    public Discoverer(Context context) {
    }

    public void startDiscovery(DiscoveryListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
        String setting = System.getProperty("androidtv.devices", "Android TV@127.0.0.1");
        handler.post(() -> {
            listener.onDiscoveryStarted();
            for (String entry : setting.split(",")) {
                String host = entry.substring(entry.indexOf('@') + 1).trim();
                String name = entry.contains("@") ? entry.substring(0, entry.indexOf('@')).trim() : host;
                if (this.listener == listener) {
                    listener.onDeviceFound(new DeviceInfo(name, Uri.parse("tcp://" + host)));
                }
            }
        });
    }

    public void stopDiscovery() {
        DiscoveryListener stopped = listener;
        listener = null;
        if (stopped != null) {
            handler.post(stopped::onDiscoveryStopped);
        }
    }

    public void destroy() {
        stopDiscovery();
    }

    public abstract static class DiscoveryListener {
        public abstract void onDeviceFound(DeviceInfo deviceInfo);

        public abstract void onDeviceLost(DeviceInfo deviceInfo);

        public abstract void onDeviceReplace(DeviceInfo oldInfo, DeviceInfo newInfo);

        public abstract void onDiscoveryStarted();

        public abstract void onDiscoveryStopped();

        public abstract void onStartDiscoveryFailed(int error);
    }
}
