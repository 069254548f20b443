package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.xbox.remote.session.SessionResponse
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketParser
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto.EcdhKeyExchange
import android.os.Handler
import android.os.Looper
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpSettings
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The SmartGlass handshake on the session's UDP client: a discovery request that the console
 * answers with its certificate, the key exchange with the certificate's public key, and the
 * connect request that the console answers with this client's participant id.
 */
class Authenticator(private val session: ConnectionContext) {
    /**
     * One generator supplies the uuid and the iv of every connect request.
     */
    private val random = SecureRandom()

    /**
     * Broadcasts a discovery request to UdpSettings.broadcastAddress and reports, on the main
     * thread, the name and IP address of each console that answers within timeoutMs.
     */
    fun discover(timeoutMs: Int, found: (name: String, ip: String) -> Unit) {
        val request = PacketParser(null, "simple.discovery_request").serialize()!!
        val handler = Handler(Looper.getMainLooper())
        // Receiving blocks, so it runs on its own thread, and results are posted to the main
        // thread.
        Thread {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                // soTimeout applies to each receive, so the wait ends timeoutMs after the last
                // answer, not after the broadcast.
                socket.soTimeout = timeoutMs
                val address = InetAddress.getByName(UdpSettings.broadcastAddress)
                socket.send(DatagramPacket(request, request.size, address, UdpSettings.consolePort))
                try {
                    while (true) {
                        // Each datagram gets a new 1200-byte buffer, and anything longer is cut to
                        // 1200 bytes.
                        val packet = DatagramPacket(ByteArray(1200), 1200)
                        socket.receive(packet)
                        // Only the received bytes are parsed, not the whole buffer.
                        val response = PacketParser(packet.data.copyOf(packet.length)).toMap(null)
                        // A reply without a name string is skipped, and the loop keeps listening.
                        val name = response?.get("name") as? String ?: continue
                        // Each answer gets its own callback, so a console that answers twice is
                        // reported twice.
                        handler.post { found(name, packet.address.hostAddress!!) }
                    }
                } catch (e: SocketTimeoutException) {
                    // every console that heard the broadcast has answered
                }
            }
        }.start()
    }

    /** Sends a discovery request and reports within timeoutMs whether the console answered. */
    fun pollState(timeoutMs: Int, completion: (Boolean) -> Unit) {
        val request = PacketParser(null, "simple.discovery_request").serialize()
        val sender = session.getSender()
        // With no packet or no socket, false is reported at once and nothing is sent.
        if (request == null || sender == null) return completion(false)
        // Any reply counts as an answer; its content is not parsed.
        sender.sendAndReceive(request, timeoutMs) { reply -> completion(reply != null) }
    }

    /**
     * Connects to the console at ip, waiting timeoutSeconds for each reply. A stored session
     * (device with its keys) sends its saved public key again, so the console derives the same
     * secret; otherwise a new key pair is made, and the live id is the certificate's common name.
     * Completes with the session and the local_join request to send next, or with the error.
     */
    fun connect(device: SessionState?, ip: String, timeoutSeconds: Int, completion: (SessionState?, ByteArray?, Exception?) -> Unit) {
        // Without a socket, the completion gets an IOException at once, on the caller's thread.
        val sender = session.getSender() ?: return completion(null, null, IOException("No socket for $ip"))
        val discovery = PacketParser(null, "simple.discovery_request").serialize()!!
        // timeoutSeconds becomes milliseconds for the client: 5 gives 5000.
        sender.sendAndReceive(discovery, timeoutSeconds * 1000) { reply ->
            try {
                val response = reply?.let { PacketParser(it).toMap(null) } ?: throw IOException("The console at $ip does not answer")
                // The console's certificate, from the discovery reply, supplies the public key for
                // the key exchange. A missing field throws and goes to the completion.
                val certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(ByteArrayInputStream(response["certificate"] as ByteArray)) as X509Certificate
                val state = device ?: SessionState()
                // Only a state without a secret gets new keys. A stored state keeps its key pair,
                // so the console derives the same secret.
                if (state.keyExchange.secret == null) {
                    val exchange = EcdhKeyExchange()
                    // The live id is the subject's common name: "CN=ABC,O=X" gives "ABC".
                    val liveId = certificate.subjectX500Principal.name.substringAfter("CN=").substringBefore(",")
                    state.applyResponse(SessionResponse(liveId, state.counter, exchange.deriveSecret(certificate.publicKey), exchange.publicKey))
                }
                val request = PacketParser(null, "simple.connect_request")
                // Every connect request gets a fresh random uuid and iv.
                request.setField("uuid", ByteArray(16).also { random.nextBytes(it) })
                request.setField("public_key", state.keyExchange.publicKey!!)
                request.setField("iv", ByteArray(16).also { random.nextBytes(it) })
                // serialize(state) uses the session keys, so it has to come after the key exchange
                // above.
                sender.sendAndReceive(request.serialize(state)!!, timeoutSeconds * 1000) { answer ->
                    try {
                        // The answer is read with the same state. A missing or non-map protected
                        // payload counts as no acceptance.
                        val result = answer?.let { PacketParser(it).toMap(state) }?.get("protected_payload") as? Map<*, *>
                            ?: throw IOException("The console at $ip did not accept the connection")
                        // A connect_result of 0 means accepted; any other value is put into the
                        // message.
                        if (result["connect_result"] != 0) throw IOException("The console refused the connection (${result["connect_result"]})")
                        // These are set before local_join is serialized below, which takes the
                        // state as it is then.
                        state.sequence = result["participant_id"] as Int
                        state.nextCounter()
                        completion(state, PacketParser(null, "message.local_join").serialize(state), null)
                    } catch (e: Exception) {
                        // Parse and cast failures go to the completion instead of escaping the
                        // socket callback.
                        completion(null, null, e)
                    }
                }
            } catch (e: Exception) {
                // Any failure before the connect request is sent also ends in the completion.
                completion(null, null, e)
            }
        }
    }
}
