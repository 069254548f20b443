/*
 * Sends key presses and app launches to a Panasonic TV as SOAP requests posted over HTTP with
 * OkHttp, and reports the outcome to the ConnectionListener that also supplies the TV's IP.
 * sendKey builds the XML body, wraps it in a SOAP envelope, builds the request and enqueues it.
 * SendCallback posts the result to a main-looper Handler, so the listener's methods run on the
 * main thread. The cancel key serves as a connection check, while ordinary keys only report a
 * dropped connection.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.panasonic

import android.os.Handler
import android.os.Looper

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class PanasonicRemote(private val callback: ConnectionListener) {

    private val httpClient = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    companion object {

    }

    fun sendCancelKey() {
        sendKey("NRC_CANCEL-ONOFF", true)
    }

    /**
     * When the IP is null, nothing is sent and onDisconnected is reported at once. Otherwise the
     * call is enqueued, and this returns before the TV answers.
     */
    fun sendKey(key: String, isCancel: Boolean = false) {
        if (callback.getIpAddress() != null) {
            val body = buildRequestBody(key)
            val ip = callback.getIpAddress()!!
            val request = buildRequest(body, ip, 55_000)
            httpClient.newCall(request).enqueue(SendCallback(isCancel))
        } else {
            callback.onDisconnected()
        }
    }

    /**
     * A key containing product_id becomes an X_LaunchApp keyword. Anything else, such as
     * NRC_CANCEL-ONOFF, becomes an X_SendKey event.
     */
    private fun buildRequestBody(type: String): String {
        return if(type.contains("product_id")) wrapSoapEnvelope(buildLaunchAppBody(type)) else wrapSoapEnvelope(buildSendKeyBody(type))
    }

    private fun buildLaunchAppBody(type: String): String {
        return "<u:X_LaunchApp xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"><X_AppType>vc_app</X_AppType><X_LaunchKeyword>$type</X_LaunchKeyword></u:X_LaunchApp>"
    }
    
    private fun buildSendKeyBody(type: String): String {
        return "<u:X_SendKey xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"><X_KeyEvent>$type</X_KeyEvent></u:X_SendKey>"
    }

    private fun wrapSoapEnvelope(originalBody: String): String {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>$originalBody</soapenv:Body></soapenv:Envelope>"
    }

    private fun buildRequest(body: String, ip: String, port: Int): Request {
        val requestBody =  RequestBody.create(MediaType.parse("application/xml"), body)
        // The soapaction header names the body's action, X_LaunchApp or X_SendKey. Content-Length
        // is the string's character count, which matches the byte count only for ASCII bodies.
        val action = if (body.contains("X_LaunchApp")) "X_LaunchApp" else "X_SendKey"
        return Request.Builder().url("http://$ip:$port/nrc/control_0").post(requestBody).addHeader("Content-Length", "${body.length}").addHeader("Content-Type", "application/xml").addHeader("soapaction", "\"urn:panasonic-com:service:p00NetworkControl:1#$action\"")
            .build()
    }


    inner class SendCallback(private val isCancel: Boolean) : Callback {
        /**
         * Posting to the handler keeps listener calls off OkHttp's worker thread.
         */
        override fun onResponse(call: Call?, response: Response) {
            handler.post(SendResponseTask(response))
        }

        inner class SendResponseTask(private val response: Response) : Runnable {
            /**
             * The status code is read before the response is closed, and the body is never read.
             * For the cancel probe, 200 means connected and any other code means failed. Other
             * keys stay silent on 200 and report onDisconnected otherwise.
             */
            override fun run() {
                val code = response.code()
                response.close()
                if(isCancel) {
                    if(code == 200) callback.onConnected() else callback.onConnectionFailed()
                    return
                }
                if(code != 200) callback.onDisconnected()
            }
        }

        /**
         * Transport errors report onConnectionFailed for both the probe and ordinary keys.
         */
        override fun onFailure(call: Call?, e: IOException?) {
            handler.post(SendFailureTask())
        }

        inner class SendFailureTask : Runnable {
            override fun run() {
                callback.onConnectionFailed()
            }
        }
    }


}
