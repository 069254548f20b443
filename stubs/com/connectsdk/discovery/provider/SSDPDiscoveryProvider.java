// Stand-in for Connect SDK's SSDPDiscoveryProvider (the SDK isn't served): sends an SSDP M-SEARCH
// for each registered search target every few seconds, reads the answers, fetches each answer's
// LOCATION (the UPnP device description) for the friendly name and reports the service at the
// LOCATION's host and port. The address searched (the multicast group, 239.255.255.250 on a real
// network) and its port come from the settings connectsdk.ssdp.address and connectsdk.ssdp.port
// (system properties); they default to this machine.
package com.connectsdk.discovery.provider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SSDPDiscoveryProvider extends DiscoveryProvider {
    private static final long SEARCH_INTERVAL_MS = 3000;
    private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendlyName>([^<]*)</friendlyName>");

    private final OkHttpClient http = new OkHttpClient();
    private volatile DatagramSocket socket;

    @Override
    public synchronized void start() {
        if (socket != null) return;
        String address = System.getProperty("connectsdk.ssdp.address", "127.0.0.1");
        int port = Integer.getInteger("connectsdk.ssdp.port", 1900);
        try {
            DatagramSocket s = new DatagramSocket();
            socket = s;
            InetAddress group = InetAddress.getByName(address);
            new Thread(() -> searchLoop(s, group, address, port), "ssdp-search").start();
            new Thread(() -> receiveLoop(s), "ssdp-receive").start();
        } catch (IOException e) {
            socket = null;
            if (listener != null) listener.onFailed(e);
        }
    }

    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void searchLoop(DatagramSocket s, InetAddress group, String address, int port) {
        while (!s.isClosed()) {
            for (String target : searchTargets) {
                String search = "M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + address + ":" + port + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: 3\r\n"
                        + "ST: " + target + "\r\n\r\n";
                byte[] bytes = search.getBytes(StandardCharsets.US_ASCII);
                try {
                    s.send(new DatagramPacket(bytes, bytes.length, group, port));
                } catch (IOException e) {
                    if (s.isClosed()) return;
                }
            }
            try {
                Thread.sleep(SEARCH_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buffer = new byte[4096];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                continue;
            }
            Map<String, String> headers = parseHeaders(
                    new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            String target = headers.get("ST");
            String location = headers.get("LOCATION");
            // Only M-SEARCH answers that carry ST and LOCATION are used, so NOTIFY announcements
            // are dropped and nothing is ever reported as gone; the SDK's provider also follows
            // alive and byebye notifications and removes services that stop answering.
            if (target == null || location == null || !searchTargets.contains(target)) continue;
            HttpUrl url = HttpUrl.parse(location);
            if (url == null) continue;
            String name = fetchFriendlyName(url);
            if (listener != null) listener.onServiceFound(target, url.host(), url.port(), name);
        }
    }

    /** Header names are upper-cased; the status line is skipped. */
    private static Map<String, String> parseHeaders(String message) {
        Map<String, String> headers = new HashMap<>();
        String[] lines = message.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US),
                        lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** The device description's friendlyName, or the host when it can't be read. */
    private String fetchFriendlyName(HttpUrl url) {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                Matcher m = FRIENDLY_NAME.matcher(response.body().string());
                if (m.find()) return m.group(1).trim();
            }
        } catch (IOException ignored) {
        }
        return url.host();
    }
}
