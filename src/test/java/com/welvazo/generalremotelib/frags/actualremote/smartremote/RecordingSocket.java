package com.welvazo.generalremotelib.frags.actualremote.smartremote;

import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A stand-in TV's WebSocket end: sends its greeting (if any) once open, records the text frames it gets. */
public class RecordingSocket extends WebSocketListener {
    /**
     * The caller's list. OkHttp calls onMessage on its own thread, so readers must wait for frames
     * to arrive.
     */
    private final List<String> frames;
    private final String greeting;

    public RecordingSocket(List<String> frames, String greeting) {
        this.frames = frames;
        this.greeting = greeting;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // A null greeting sends nothing.
        if (greeting != null) webSocket.send(greeting);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        frames.add(text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answering the close with 1000 completes the closing handshake, so both ends reach
        // closed.
        webSocket.close(1000, null);
    }
}
