/*
 * Stand-in for Google's Android TV remote library (not served here): a plain device, nothing goes on the
 * network. from() connects at once and asks for pairing; the device shows a code (getShownCode(), what
 * the TV's screen would show) and pairs when that code comes back as the pairing secret, else the
 * connection fails. Once paired it records the key events, text and intents sent to it (getSent()).
 */
package com.google.android.tv.support.remote.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import com.google.android.tv.remote.Capabilities;
import com.google.android.tv.support.remote.discovery.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Device {
    private static Device last;

    private final DeviceInfo deviceInfo;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String shownCode = String.format(Locale.US, "%04d", new Random().nextInt(10000));
    private final List<String> sent = new ArrayList<>();
    private String pairingSecret;
    private boolean pairing;
    private boolean configured;

    private Device(DeviceInfo deviceInfo, Listener listener) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    public static Device from(Context context, DeviceInfo deviceInfo, Listener listener) {
        Device device = new Device(deviceInfo, listener);
        last = device;
        device.handler.post(() -> {
            listener.onConnecting(device);
            listener.onConnected(device);
            device.pairing = true;
            listener.onPairingRequired(device);
        });
        return device;
    }

    /** The device that from() made last (for tests, which have no other hold on it). */
    public static Device last() {
        return last;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getShownCode() {
        return shownCode;
    }

    public String getPairingSecret() {
        return pairingSecret;
    }

    public void setPairingSecret(String secret) {
        pairingSecret = secret;
        if (!pairing) {
            return;
        }
        pairing = false;
        configured = shownCode.equalsIgnoreCase(secret);
        handler.post(() -> {
            if (configured) {
                listener.onConfigureSuccess(this);
            } else {
                listener.onConnectFailed(this);
            }
        });
    }

    public void cancelPairing() {
        pairing = false;
    }

    public void disconnect() {
        configured = false;
        handler.post(() -> listener.onDisconnected(this));
    }

    public void sendKeyEvent(int keyCode, int action) {
        record("key " + keyCode + " " + action);
    }

    public void commitText(CharSequence text, int newCursorPosition) {
        record("text " + text);
    }

    public void sendIntent(Intent intent) {
        record("intent " + intent.toUri(0));
    }

    /** What reached the device since it paired, in order: "key CODE ACTION", "text TEXT", "intent URI". */
    public List<String> getSent() {
        return sent;
    }

    private void record(String what) {
        if (configured) {
            sent.add(what);
        }
    }

    public abstract static class Listener {
        public abstract void onAsset(Device device, String name, Map<String, String> meta, byte[] data);

        public abstract void onBugReportStatus(Device device, int status);

        public abstract void onBundle(Device device, int type, Bundle bundle);

        public abstract void onCapabilities(Device device, Capabilities capabilities);

        public abstract void onCompletionInfo(Device device, CompletionInfo[] infos);

        public abstract void onConfigureFailure(Device device, int error);

        public abstract void onConfigureSuccess(Device device);

        public abstract void onConnected(Device device);

        public abstract void onConnectFailed(Device device);

        public abstract void onConnecting(Device device);

        public abstract void onDeveloperStatus(Device device, boolean enabled);

        public abstract void onDisconnected(Device device);

        public abstract void onException(Device device, Exception exception);

        public abstract void onHideIme(Device device);

        public abstract void onPairingRequired(Device device);

        public abstract void onShowIme(Device device, EditorInfo info, boolean show, ExtractedText text);

        public abstract void onStartVoice(Device device);

        public abstract void onStopVoice(Device device);

        public abstract void onVoiceSoundLevel(Device device, int level);
    }
}
