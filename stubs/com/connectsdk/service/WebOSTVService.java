// Stand-in for Connect SDK's WebOSTVService (the SDK isn't served): an LG webOS TV's second-screen
// WebSocket protocol over okhttp, at the IP discovery found and the port of the setting
// connectsdk.webos.port (a system property, 3000 on a real TV). connect() opens the socket and
// sends "register" (pairing by PIN when the DiscoveryManager's pairing level is ON, else by a
// prompt on the TV); the TV's answer asking for pairing is reported as pairing required, and the
// PIN goes as ssap://pairing/setPin; a refused PIN ends the attempt, reported as failed. The
// client key a TV gives is kept per TV address for the later connections of the app's run. Once
// "registered", it asks for the pointer input socket, where d-pad and navigation keys go as
// "type:button" frames; the device is ready when that socket opens. Text, media, channel, volume
// and power are ssap:// requests; answers reach the listeners on the main thread. Written from the
// callers in this app.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebOSTVService extends DeviceService
        implements KeyControl, MediaControl, TextInputControl, TVControl, VolumeControl, PowerControl {
    public static final String SEARCH_TARGET = "urn:lge-com:service:webos-second-screen:1";
    private static final String REGISTER_ID = "register_0";
    private static final String[] PERMISSIONS = {"CONTROL_INPUT_TEXT", "CONTROL_MOUSE_AND_KEYBOARD",
            "CONTROL_AUDIO", "CONTROL_INPUT_MEDIA_PLAYBACK", "CONTROL_INPUT_TV", "CONTROL_POWER",
            "READ_INPUT_DEVICE_LIST"};
    /**
     * Client keys live only in this static map, so they are lost when the process ends; the SDK
     * keeps the key in the service's config, which its device store can save between runs.
     */
    private static final Map<String, String> clientKeys = new ConcurrentHashMap<>();

    private final OkHttpClient http = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, ResponseListener<Object>> pending = new ConcurrentHashMap<>();
    private final Map<String, TextInputStatusListener> subscriptions = new ConcurrentHashMap<>();
    private volatile WebSocket socket;
    private volatile WebSocket pointerSocket;

    public WebOSTVService(String ipAddress, int port) {
        super(ipAddress, port);
    }

    @Override
    public String getServiceName() {
        return "webOS TV";
    }

    @Override
    public void connect() {
        int wsPort = Integer.getInteger("connectsdk.webos.port", 3000);
        Request request = new Request.Builder().url("http://" + ipAddress + ":" + wsPort + "/").build();
        socket = http.newWebSocket(request, new MainSocketListener());
    }

    @Override
    public void disconnect() {
        WebSocket s = socket, p = pointerSocket;
        socket = null;
        pointerSocket = null;
        if (p != null) p.close(1000, null);
        if (s != null) s.close(1000, null);
        pending.clear();
        subscriptions.clear();
        super.disconnect();
    }

    @Override
    public void sendPairingKey(String pairingKey) {
        try {
            request("ssap://pairing/setPin", new JSONObject().put("pin", pairingKey), new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onError(ServiceCommandError error) {
                    disconnect();
                    reportFailed(error);
                }
            });
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void cancelPairing() {
        disconnect();
    }

    private void register() throws JSONException {
        boolean pin = DiscoveryManager.getInstance().getPairingLevel() == DiscoveryManager.PairingLevel.ON;
        JSONObject payload = new JSONObject()
                .put("forcePairing", false)
                .put("pairingType", pin ? "PIN" : "PROMPT")
                .put("manifest", new JSONObject()
                        .put("manifestVersion", 1)
                        .put("permissions", new JSONArray(PERMISSIONS)));
        if (clientKeys.containsKey(ipAddress)) payload.put("client-key", clientKeys.get(ipAddress));
        send(new JSONObject().put("type", "register").put("id", REGISTER_ID).put("payload", payload));
    }

    private void send(JSONObject message) {
        WebSocket s = socket;
        if (s != null) s.send(message.toString());
    }

    private void request(String uri, JSONObject payload, ResponseListener<Object> listener) {
        String id = "request_" + nextId.getAndIncrement();
        if (listener != null) pending.put(id, listener);
        try {
            JSONObject message = new JSONObject().put("type", "request").put("id", id).put("uri", uri);
            if (payload != null) message.put("payload", payload);
            send(message);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private void button(String name, ResponseListener<Object> listener) {
        WebSocket p = pointerSocket;
        boolean sent = p != null && p.send("type:button\nname:" + name + "\n\n");
        if (listener == null) return;
        if (sent) mainHandler.post(() -> listener.onSuccess(null));
        else mainHandler.post(() -> listener.onError(new ServiceCommandError(0, "Pointer socket is not open")));
    }

    private void onMessage(JSONObject message) throws JSONException {
        String type = message.optString("type");
        String id = message.optString("id");
        JSONObject payload = message.optJSONObject("payload");
        if (REGISTER_ID.equals(id)) {
            if ("registered".equals(type)) {
                if (payload != null && payload.has("client-key")) clientKeys.put(ipAddress, payload.optString("client-key"));
                openPointerSocket();
            } else if ("error".equals(type)) {
                reportFailed(new ServiceCommandError(401, message.optString("error")));
            } else if (payload != null && payload.has("pairingType")) {
                reportPairingRequired("PIN".equals(payload.optString("pairingType"))
                        ? PairingType.PIN_CODE : PairingType.FIRST_SCREEN);
            }
            return;
        }
        TextInputStatusListener subscriber = subscriptions.get(id);
        if (subscriber != null && payload != null) {
            JSONObject widget = payload.optJSONObject("currentWidget");
            TextInputStatusInfo info = new TextInputStatusInfo(widget != null && widget.optBoolean("focus"));
            mainHandler.post(() -> subscriber.onSuccess(info));
            return;
        }
        ResponseListener<Object> listener = pending.remove(id);
        if (listener == null) return;
        if ("error".equals(type) || (payload != null && !payload.optBoolean("returnValue", true))) {
            ServiceCommandError error = new ServiceCommandError(0, message.optString("error", "Request failed"));
            mainHandler.post(() -> listener.onError(error));
        } else {
            mainHandler.post(() -> listener.onSuccess(payload));
        }
    }

    private void openPointerSocket() {
        request("ssap://com.webos.service.networkinput/getPointerInputSocket", null, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                String path = ((JSONObject) object).optString("socketPath");
                Request request = new Request.Builder().url(path.replaceFirst("^ws", "http")).build();
                pointerSocket = http.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        reportReady();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        if (pointerSocket == webSocket) reportFailed(new ServiceCommandError(0, t.getMessage()));
                    }
                });
            }

            @Override
            public void onError(ServiceCommandError error) {
                reportFailed(error);
            }
        });
    }

    private class MainSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            try {
                register();
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                WebOSTVService.this.onMessage(new JSONObject(text));
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, new ServiceCommandError(code, reason));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, new ServiceCommandError(0, t.getMessage()));
        }

        /** Only a socket the app didn't close itself is reported. */
        private void lost(WebSocket webSocket, ServiceCommandError error) {
            if (socket != webSocket) return;
            socket = null;
            if (connected) reportDisconnected();
            else reportFailed(error);
        }
    }

    public KeyControl getKeyControl() {
        return this;
    }

    public MediaControl getMediaControl() {
        return this;
    }

    public TextInputControl getTextInputControl() {
        return this;
    }

    public TVControl getTvControl() {
        return this;
    }

    public VolumeControl getVolumeControl() {
        return this;
    }

    public PowerControl getPowerControl() {
        return this;
    }

    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        String id = "subscribe_" + nextId.getAndIncrement();
        subscriptions.put(id, listener);
        try {
            send(new JSONObject().put("type", "subscribe").put("id", id)
                    .put("uri", "ssap://com.webos.service.ime/registerRemoteKeyboard"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        button("UP", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        button("DOWN", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        button("LEFT", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        button("RIGHT", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        button("ENTER", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        button("BACK", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        button("HOME", listener);
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        request("ssap://media.controls/play", null, listener);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        request("ssap://media.controls/pause", null, listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        request("ssap://media.controls/stop", null, listener);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        request("ssap://media.controls/rewind", null, listener);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        request("ssap://media.controls/fastForward", null, listener);
    }

    @Override
    public void channelUp(ResponseListener<Object> listener) {
        request("ssap://tv/channelUp", null, listener);
    }

    @Override
    public void channelDown(ResponseListener<Object> listener) {
        request("ssap://tv/channelDown", null, listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        request("ssap://audio/volumeUp", null, listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        request("ssap://audio/volumeDown", null, listener);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
        try {
            request("ssap://audio/setMute", new JSONObject().put("mute", mute), listener);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        request("ssap://system/turnOff", null, listener);
    }

    @Override
    public void sendText(String text) {
        try {
            request("ssap://com.webos.service.ime/insertText", new JSONObject().put("text", text).put("replace", 0), null);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void sendEnter() {
        request("ssap://com.webos.service.ime/sendEnterKey", null, null);
    }

    @Override
    public void sendDelete() {
        try {
            request("ssap://com.webos.service.ime/deleteCharacters", new JSONObject().put("count", 1), null);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
