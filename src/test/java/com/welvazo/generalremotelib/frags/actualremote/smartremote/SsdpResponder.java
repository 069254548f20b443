package com.welvazo.generalremotelib.frags.actualremote.smartremote;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Answers SSDP searches for one search target on 127.0.0.1, pointing at a stand-in TV's description. */
public class SsdpResponder implements AutoCloseable {
    private final DatagramSocket socket;

    public SsdpResponder(String target, String location) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the property below.
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Both properties are set before the thread starts and stay set after close.
        System.setProperty("connectsdk.ssdp.address", "127.0.0.1");
        System.setProperty("connectsdk.ssdp.port", String.valueOf(socket.getLocalPort()));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                    // The header must be followed by CRLF, so an ST line that merely begins with
                    // the target does not match.
                    if (search.startsWith("M-SEARCH") && search.contains("ST: " + target + "\r\n")) {
                        byte[] answer = ("HTTP/1.1 200 OK\r\nST: " + target + "\r\nLOCATION: " + location + "\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII);
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        socket.close();
    }
}
