// Stand-in for Connect SDK's RokuService (the SDK isn't served), with the calls this app's
// RokuAdapter makes that a stock service lacks (launchChannel, astrix, powerOff, volMute, volUp,
// volDown, instantReplay). Roku's External Control Protocol over HTTP at the address and port the
// box gave in its SSDP answer (8060 on a real box): connect() asks GET /query/apps, keys are
// POST /keypress/<Key>, text is one POST /keypress/Lit_<character> per character, channels are
// POST /launch/<id>. Commands go one at a time, in order; answers reach the listener on the main
// thread. Written from the callers in this app.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RokuService extends DeviceService implements KeyControl, MediaControl, TextInputControl {
    public static final String SEARCH_TARGET = "roku:ecp";

    private final OkHttpClient http = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RokuService(String ipAddress, int port) {
        super(ipAddress, port);
        http.dispatcher().setMaxRequestsPerHost(1);
    }

    @Override
    public String getServiceName() {
        return "Roku";
    }

    private String url(String path) {
        return "http://" + ipAddress + ":" + port + path;
    }

    /** Ready once the box answers its app list, which any ECP device does. */
    @Override
    public void connect() {
        http.newCall(new Request.Builder().url(url("/query/apps")).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportFailed(new ServiceCommandError(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) reportReady();
                else reportFailed(new ServiceCommandError(response.code(), response.message()));
            }
        });
    }

    private void post(String path, ResponseListener<Object> listener) {
        Request request = new Request.Builder().url(url(path)).post(RequestBody.create(null, new byte[0])).build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ServiceCommandError error = new ServiceCommandError(0, e.getMessage());
                if (listener != null) mainHandler.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                response.close();
                if (listener == null) return;
                if (response.isSuccessful()) {
                    mainHandler.post(() -> listener.onSuccess(body));
                } else {
                    ServiceCommandError error = new ServiceCommandError(response.code(), response.message());
                    mainHandler.post(() -> listener.onError(error));
                }
            }
        });
    }

    private void keypress(String key, ResponseListener<Object> listener) {
        post("/keypress/" + key, listener);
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

    /** ECP has no text-field status, so the listener is told it is not supported. */
    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        mainHandler.post(() -> listener.onError(new ServiceCommandError(503, "Not supported")));
    }

    public void launchChannel(String channelId, ResponseListener<Object> listener) {
        post("/launch/" + channelId, listener);
    }

    public void astrix(ResponseListener<Object> listener) {
        keypress("Info", listener);
    }

    public void powerOff(ResponseListener<Object> listener) {
        keypress("PowerOff", listener);
    }

    public void volMute(ResponseListener<Object> listener) {
        keypress("VolumeMute", listener);
    }

    public void volUp(ResponseListener<Object> listener) {
        keypress("VolumeUp", listener);
    }

    public void volDown(ResponseListener<Object> listener) {
        keypress("VolumeDown", listener);
    }

    public void instantReplay(ResponseListener<Object> listener) {
        keypress("InstantReplay", listener);
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        keypress("Up", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        keypress("Down", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        keypress("Left", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        keypress("Right", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        keypress("Select", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        keypress("Back", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        keypress("Home", listener);
    }

    /** The Roku remote's one play key toggles play and pause. */
    @Override
    public void play(ResponseListener<Object> listener) {
        keypress("Play", listener);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        keypress("Play", listener);
    }

    /** ECP has no stop key. */
    @Override
    public void stop(ResponseListener<Object> listener) {
        if (listener != null) mainHandler.post(() -> listener.onError(new ServiceCommandError(503, "Not supported")));
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        keypress("Rev", listener);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        keypress("Fwd", listener);
    }

    @Override
    public void sendText(String text) {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String character = new String(Character.toChars(text.codePointAt(i)));
            try {
                keypress("Lit_" + URLEncoder.encode(character, "UTF-8").replace("+", "%20"), null);
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void sendEnter() {
        keypress("Enter", null);
    }

    @Override
    public void sendDelete() {
        keypress("Backspace", null);
    }
}
