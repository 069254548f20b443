// Stand-in for Connect SDK's ConnectableDevice (the SDK isn't served): one device found on the
// network (keyed by its IP) with the services it answered for. connect() connects every service;
// the device is ready when all of them are. Listeners hear about it on the main thread.
// Written from the callers in this app.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice implements DeviceService.Listener {
    private final String ipAddress;
    private final String friendlyName;
    private final List<DeviceService> services = new CopyOnWriteArrayList<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ConnectableDevice(String ipAddress, String friendlyName) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Collection<DeviceService> getServices() {
        return new ArrayList<>(services);
    }

    public void addService(DeviceService service) {
        service.setListener(this);
        services.add(service);
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        for (DeviceService service : services) service.connect();
    }

    public void disconnect() {
        for (DeviceService service : services) service.disconnect();
    }

    public void cancelPairing() {
        for (DeviceService service : services) service.cancelPairing();
    }

    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : services) service.sendPairingKey(pairingKey);
    }

    public boolean isConnected() {
        for (DeviceService service : services) {
            if (!service.isConnected()) return false;
        }
        return !services.isEmpty();
    }

    @Override
    public void onReady(DeviceService service) {
        if (isConnected()) {
            mainHandler.post(() -> {
                for (ConnectableDeviceListener l : listeners) l.onDeviceReady(this);
            });
        }
    }

    @Override
    public void onPairingRequired(DeviceService service, DeviceService.PairingType pairingType) {
        mainHandler.post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onPairingRequired(this, service, pairingType);
        });
    }

    @Override
    public void onConnectionFailed(DeviceService service, ServiceCommandError error) {
        mainHandler.post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onConnectionFailed(this, error);
        });
    }

    @Override
    public void onDisconnected(DeviceService service) {
        mainHandler.post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onDeviceDisconnected(this);
        });
    }

    @Override
    public String toString() {
        return friendlyName + " (" + ipAddress + ")";
    }
}
