/*
 * Emulates a SmartGlass console on an ephemeral loopback UDP port, answering each datagram from a
 * background loop. The loop dispatches on the first unsigned 16-bit field of each datagram. A
 * discovery request gets a self-signed certificate for the console's P-256 key. A connect request
 * gets an ECDH exchange that sets the 64-byte session secret. An encrypted message is verified,
 * decrypted and recorded, and only channel requests get a reply. The secret is split by offset:
 * bytes 0–15 are the AES key, 16–31 are the IV-derivation key and 32–63 are the HMAC key. Raw
 * datagrams and decrypted messages are kept in two synchronized lists for the test thread.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * A SmartGlass console on a loopback UDP port, for tests: it answers discovery with a certificate
 * for its own P-256 key, derives the session keys from the client's connect request, answers
 * channel requests, and keeps every message it decrypts.
 */
public class StandInConsole {
    /**
     * A decrypted message: type is the low 12 bits of the u16 at offset 16, source is the int at
     * offset 12, channel is the 8 bytes at 18–25, and payload is the plaintext cut to the u16
     * length at offset 2.
     */
    public static class Message {
        final int type;
        final int source;
        final byte[] channel;
        final byte[] payload;

        Message(int type, int source, byte[] channel, byte[] payload) {
            this.type = type;
            this.source = source;
            this.channel = channel;
            this.payload = payload;
        }
    }

    /**
     * Every datagram received, kept raw and in arrival order, including types the console never
     * answers.
     */
    final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    private final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    private final KeyPair keys;
    /**
     * Overwritten by connectResponse; message, iv, aes and mac all read whichever secret the last
     * connect produced.
     */
    private byte[] secret = new byte[64];

    public StandInConsole() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        keys = generator.generateKeyPair();
        // Any exception from answer ends the loop, including the SocketException after close() and
        // a GeneralSecurityException from a failed HMAC check; after that the console answers
        // nothing more.
        new Thread(() -> {
            try {
                while (true) answer();
            } catch (Exception closed) {
                // the test closed the socket
            }
        }).start();
    }

    public int port() { return socket.getLocalPort(); }

    public void close() { socket.close(); }

    /**
     * A synchronizedList must be locked by hand while it is iterated, so each query holds the
     * list's lock for the whole stream.
     */
    public int count(int type) {
        synchronized (messages) {
            return (int) messages.stream().filter(m -> m.type == type).count();
        }
    }

    /** The first message of this type whose u16 at offset 8 is buttons (any, when -1). */
    public Message first(int type, int buttons) {
        synchronized (messages) {
            // getShort is signed, so buttons is compared with the payload's u16 read as a signed
            // value.
            return messages.stream().filter(m -> m.type == type
                && (buttons == -1 || ByteBuffer.wrap(m.payload, 8, 2).getShort() == buttons)).findFirst().get();
        }
    }

    public byte[] firstOfType(int type) {
        synchronized (received) {
            // The mask makes the first field unsigned, so type values of 0x8000 and above such as
            // 0xDD02 compare correctly.
            return received.stream().filter(b -> (ByteBuffer.wrap(b).getShort() & 0xFFFF) == type).findFirst().get();
        }
    }

    private void answer() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        socket.receive(packet);
        // Only the received length is kept, since the 1500-byte buffer is larger than most
        // datagrams.
        byte[] bytes = Arrays.copyOf(packet.getData(), packet.getLength());
        received.add(bytes);
        int type = ByteBuffer.wrap(bytes).getShort() & 0xFFFF;
        // Types other than these three are recorded in received but get no reply.
        byte[] reply = type == 0xDD00 ? discoveryResponse() : type == 0xCC00 ? connectResponse(bytes)
            : type == 0xD00D ? message(bytes) : null;
        // The reply goes to the address and port the datagram came from, so a client on an
        // ephemeral port hears it.
        if (reply != null) socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
    }

    @SuppressWarnings("deprecation")
    private byte[] discoveryResponse() throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        // The CN becomes the console's id, which XboxSessionTest reads back as the live id.
        generator.setIssuerDN(new X500Principal("CN=FD00112233445566"));
        generator.setSubjectDN(new X500Principal("CN=FD00112233445566"));
        generator.setNotBefore(new Date());
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        byte[] cert = generator.generate(keys.getPrivate()).getEncoded();
        // Each sg string takes its length plus 3 bytes, so "Xbox" and "UUID" each take 7, and the
        // body size is 26 plus the certificate length.
        ByteBuffer body = ByteBuffer.allocate(4 + 2 + 7 + 7 + 4 + 2 + cert.length)
            .putInt(0).putShort((short) 1).put(sg("Xbox")).put(sg("UUID")).putInt(0).putShort((short) cert.length).put(cert);
        // The 6-byte header gives the type, then the body length, then the value 2.
        return ByteBuffer.allocate(6 + body.capacity()).putShort((short) 0xDD01).putShort((short) body.capacity())
            .putShort((short) 2).put(body.array()).array();
    }

    private byte[] connectResponse(byte[] bytes) throws Exception {
        // The client's public point is read as two unsigned 32-byte coordinates at offsets 26–57
        // and 58–89 and rebuilt on the console's own curve parameters.
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(bytes, 26, 58));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(bytes, 58, 90));
        PublicKey client = KeyFactory.getInstance("EC")
            .generatePublic(new ECPublicKeySpec(new ECPoint(x, y), ((ECPublicKey) keys.getPublic()).getParams()));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(keys.getPrivate());
        agreement.doPhase(client, true);
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        sha.update(new byte[]{(byte) 0xD6, 0x37, (byte) 0xF1, (byte) 0xAA, (byte) 0xE2, (byte) 0xF0, 0x41, (byte) 0x8C});
        sha.update(agreement.generateSecret());
        // The 64-byte secret is SHA-512 over a fixed 8-byte prefix, the ECDH shared secret and a
        // fixed 8-byte suffix.
        secret = sha.digest(new byte[]{(byte) 0xA8, (byte) 0xF8, 0x1A, 0x57, 0x4E, 0x22, (byte) 0x8A, (byte) 0xB7});
        // The signature is checked only after the secret is set, because the HMAC key is part of
        // that secret.
        checkSignature(bytes);
        byte[] iv = new byte[16];
        // The plaintext is exactly 16 bytes, one AES block, as CBC with NoPadding requires.
        // XboxSessionTest expects the 31 placed here as the source of the client's later messages.
        byte[] plain = ByteBuffer.allocate(16).putShort((short) 0).putShort((short) 0).putInt(31)
            .put(new byte[]{8, 8, 8, 8, 8, 8, 8, 8}).array();
        byte[] head = ByteBuffer.allocate(24).putShort((short) 0xCC01).putShort((short) 16).putShort((short) 8)
            .putShort((short) 2).put(iv).array();
        return signed(concat(head, aes(Cipher.ENCRYPT_MODE, iv, plain)));
    }

    /**
     * Before decrypting, the signature is checked, because a mismatch must throw and nothing
     * should be recorded.
     */
    private byte[] message(byte[] bytes) throws Exception {
        checkSignature(bytes);
        ByteBuffer head = ByteBuffer.wrap(bytes);
        // The ciphertext lies between the 26-byte header and the 32-byte HMAC trailer.
        byte[] plain = aes(Cipher.DECRYPT_MODE, iv(bytes), Arrays.copyOfRange(bytes, 26, bytes.length - 32));
        int type = head.getShort(16) & 0x0FFF;
        byte[] payload = Arrays.copyOf(plain, head.getShort(2));
        messages.add(new Message(type, head.getInt(12), Arrays.copyOfRange(bytes, 18, 26), payload));
        // Only type 0x026 is answered; every other decrypted message is just recorded.
        if (type != 0x026) return null;
        int request = ByteBuffer.wrap(payload).getInt();
        // The reply echoes the request id and gives 0x10 plus it as a long, so a request with id 1
        // gets 0x11.
        byte[] response = ByteBuffer.allocate(16).putInt(request).putLong(0x10L + request).putInt(0).array();
        // The 26-byte header is u16 type, u16 length 16, int 1, int 31, int 0, u16 0xA027 and 8
        // channel bytes of zero.
        byte[] header = ByteBuffer.allocate(26).putShort((short) 0xD00D).putShort((short) 16).putInt(1).putInt(31)
            .putInt(0).putShort((short) 0xA027).putLong(0).array();
        return signed(concat(header, aes(Cipher.ENCRYPT_MODE, iv(header), response)));
    }

    private void checkSignature(byte[] bytes) throws GeneralSecurityException {
        // The last 32 bytes must equal HMAC-SHA256 over everything before them.
        byte[] expected = mac(Arrays.copyOf(bytes, bytes.length - 32));
        if (!Arrays.equals(expected, Arrays.copyOfRange(bytes, bytes.length - 32, bytes.length))) {
            throw new GeneralSecurityException("bad HMAC");
        }
    }

    private byte[] iv(byte[] header) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, 16, 16, "AES"));
        // Only the first 16 header bytes are encrypted, so fields past offset 15 do not affect the
        // IV.
        return cipher.doFinal(header, 0, 16);
    }

    private byte[] aes(int mode, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private byte[] mac(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, 32, 32, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private byte[] signed(byte[] data) throws GeneralSecurityException {
        return concat(data, mac(data));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] sg(String text) {
        // text.length() is used as the byte count, which holds only for single-byte text such as
        // the ASCII names used here.
        return ByteBuffer.allocate(text.length() + 3).putShort((short) text.length()).put(text.getBytes()).put((byte) 0).array();
    }
}
