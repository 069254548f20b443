/*
 * Keeps one WebSocket link to the URI from FileSettings and sends requests built from a code, a
 * value, a per-install id and the callback's device id. connect must run before sendMessage,
 * because sendMessage dereferences uniqueId and client with !!. While the link is down, serialized
 * requests wait in pendingMessages. onConnected sends them in order. Incoming frames reach the
 * callback only when the envelope's sender id equals this install's id and the envelope has no
 * message field. Every callback is posted to the main thread.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.main.FileSettings
import org.json.JSONException
import org.json.JSONObject
import java.net.URI
import java.util.ArrayList
import java.util.UUID

class SocketRemoteClient(
    private val callback: SocketCallback
) : WebSocketClient.Listener {

    private var client: WebSocketClient? = null
    private var uniqueId: String? = null
    private val messageBuilder: HotKeyRequestFactory = HotKeyRequestFactory()
    private val messageSerializer: HotKeyJsonEncoder = HotKeyJsonEncoder()
    private var messageParser: HotKeyListParser = HotKeyListParser()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Serialized requests waiting for a connection. Each access locks this list, so queuing in
     * sendMessage and draining in onConnected never interleave.
     */
    private val pendingMessages = ArrayList<String>()
    /**
     * The same string serves as both the preferences file name and the key inside it.
     */
    private val PREF_KEY = "PREF_UNIQUE_ID"

    /**
     * Returns the stored id, or on the first call creates a random UUID and saves it with apply.
     * Later calls, and later app launches, get the same id.
     */
    @Synchronized
    private fun loadUniqueId(context: Context): String {
        val prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
        var id = prefs.getString(PREF_KEY, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putString(PREF_KEY, id)
            editor.apply()
        }
        return id
    }


    fun connect(context: Context) {
        // The id is loaded before the client exists, so replies can be matched in onMessage. While
        // it is null, onMessage drops every frame.
        uniqueId = loadUniqueId(context)
        val uri = URI.create(FileSettings(context).hotBoxUri)
        client = WebSocketClient(uri, this, context)
        client!!.connect()
    }

    /**
     * An exception from the client is printed and swallowed, and client keeps its reference.
     */
    fun disconnect() {
        try {
            client?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendMessage(msgCode: String, value: String?) {
        // Throws NullPointerException if connect has not run yet.
        val uniqueId = uniqueId!!
        val request = messageBuilder.createRequest(
            msgCode,
            value,
            uniqueId,
            callback.getDeviceId()
        )
        val json = messageSerializer.serialize(request)
        synchronized(pendingMessages) {
            if (client!!.isConnected) {
                client!!.send(json)
            } else {
                pendingMessages.add(json)
                // Each offline send queues one entry and makes one connect call. For example,
                // three sends queue three messages and call connect three times.
                client!!.connect() // try to connect again
            }
        }
    }

    /**
     * Returns false before the first connect.
     */
    fun isConnected(): Boolean = client?.isConnected == true

    override fun onConnected() {
        synchronized(pendingMessages) {
            // Queued requests go out in insertion order on the listener's thread, before the
            // callback is notified.
            for (msg in pendingMessages) {
                client!!.send(msg)
            }
            pendingMessages.clear()
        }
        mainHandler.post {
            callback.onConnected()
        }
    }

    /**
     * The close code and reason are not passed on. pendingMessages is kept for the next
     * onConnected.
     */
    override fun onDisconnected(code: Int, str: String) {
        mainHandler.post {
            callback.onDisconnected()
        }
    }

    /**
     * Any parse failure along the chain is printed and the frame is dropped without reaching the
     * callback.
     */
    override fun onMessage(json: String) {
        val obj = try {
            JSONObject(json)
        } catch (e: JSONException) {
            println(e.message)
            return
        }

        val body = try {
            obj.getJSONObject(MessageKeys.envelope())
        } catch (e: JSONException) {
            println(e.message)
            return
        }

        try {
            val senderId = body.getString(MessageKeys.senderId())
            if (senderId != uniqueId) {
                return
            }
        } catch (e: JSONException) {
            println(e.message)
            return
        }

        // A missing field makes getString throw, which yields null. Only frames without the field
        // go on to the parser.
        val hotMessage = try {
            body.getString(MessageKeys.message())
        } catch (e: Exception) {
            null
        }

        if (hotMessage != null) {
            return
        }

        try {
            // The parser receives the whole object, not just the envelope.
            val parsed = messageParser.parseEntries(obj)
            mainHandler.post {
                callback.onMessages(parsed)
            }
        } catch (e: JSONException) {
            println(e.message)
            return
        }
    }

    override fun onBinary(data: ByteArray) {
        // no binary messages expected
    }

    override fun onError(e: Exception) {
        mainHandler.post {
            callback.onError(e)
        }
    }
}
