// Stand-in for Connect SDK's DeviceService (the SDK isn't served): one protocol spoken by a device
// found on the network, at the address and port its discovery gave. Subclasses do the real work
// (RokuService over HTTP, WebOSTVService over a WebSocket) and report their state to the device.
// Written from the callers in this app.
package com.connectsdk.service;

import com.connectsdk.service.command.ServiceCommandError;

public abstract class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE
    }

    /** What a service reports to the device that holds it. */
    public interface Listener {
        void onReady(DeviceService service);

        void onPairingRequired(DeviceService service, PairingType pairingType);

        void onConnectionFailed(DeviceService service, ServiceCommandError error);

        void onDisconnected(DeviceService service);
    }

    protected final String ipAddress;
    protected final int port;
    protected Listener listener;
    protected boolean connected;

    protected DeviceService(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public abstract String getServiceName();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public abstract void connect();

    /** Closes the connection that the app asked for; nothing is reported back. */
    public void disconnect() {
        connected = false;
    }

    public void sendPairingKey(String pairingKey) {
    }

    public void cancelPairing() {
    }

    protected void reportReady() {
        connected = true;
        if (listener != null) listener.onReady(this);
    }

    protected void reportPairingRequired(PairingType pairingType) {
        if (listener != null) listener.onPairingRequired(this, pairingType);
    }

    protected void reportFailed(ServiceCommandError error) {
        connected = false;
        if (listener != null) listener.onConnectionFailed(this, error);
    }

    protected void reportDisconnected() {
        connected = false;
        if (listener != null) listener.onDisconnected(this);
    }
}
