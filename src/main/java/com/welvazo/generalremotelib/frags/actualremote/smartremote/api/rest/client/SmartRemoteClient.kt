/*
 * Sends HTTPS requests to a TV's REST interface for key presses, input selection and the pairing
 * handshake, and reports each outcome to a RemoteCallback. setAddress must run before any request
 * method, because every URL is built from the lateinit addressRoot. Each method builds a PUT or
 * GET request and enqueues it on the shared OkHttp client. It parses the reply with ResponseParser
 * on OkHttp's worker thread, then posts the result through a main-looper Handler. Pairing requests
 * carry no AUTH header. The other requests send a token passed in or, for checkCurrentInput, read
 * from PrefsStore.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client

import android.os.Handler
import android.os.Looper
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.http.HttpClientFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class SmartRemoteClient constructor(
    private val callback: RemoteCallback

) {
    // ----------------------------------------------------------
    // NETWORKING
    // ----------------------------------------------------------
    private val jsonMediaType = MediaType.parse("application/json; charset=utf-8")
    /**
     * Built once by HttpClientFactory and reused for every request, so all calls share its
     * connection pool and dispatcher.
     */
    private val httpClient: OkHttpClient = HttpClientFactory.createTrustAllClient()
    /**
     * Every callback invocation is posted through this handler, so RemoteCallback methods run on
     * the UI thread rather than OkHttp's dispatcher thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned only by setAddress, with no trailing slash. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addressRoot: String
    private val responseParser = ResponseParser()


    // ----------------------------------------------------------
    // COMMAND METHODS : Allows for sending commands to the remote
    // ----------------------------------------------------------
    fun sendKeyCommand(commandKeyJson: JSONObject, vizioToken: String) {
        val request = buildPutRequest(
            commandKeyJson,
            "$addressRoot/key_command/",
            vizioToken
        )

        try {
            // enqueue returns at once. OkHttp calls onResponse for any HTTP reply, error statuses
            // included, so success here depends only on the body's STATUS.RESULT.
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onCommandResult(false) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    // The body is read into a string once, because an OkHttp body can be consumed
                    // only once. The string is both printed and parsed.
                    val body = response.body()!!.string()
                    println(body)
                    val ok = responseParser.parseCommandResult(body)
                    mainHandler.post { callback.onCommandResult(ok) }
                }
            })
        } catch (e: IOException) {
            // Reports false on the main thread, the same as the network-failure path.
            mainHandler.post {
                e.printStackTrace()
                callback.onCommandResult(false)
            }
        }
    }


    // ----------------------------------------------------------
    // INPUT TOOLS : Tools for managing the VIZIO smart tvs input
    // ----------------------------------------------------------


    //queries the current input with the stored token and reports whether
    //the TV answered with a successful status.
    fun checkCurrentInput() {
        // Unlike the other input methods, the token comes from PrefsStore instead of a parameter.
        val sharedPrefs = PrefsStore.getInstance()
        val vizioToken = sharedPrefs.getVizioNewToken()

        val url = "$addressRoot/menu_native/dynamic/tv_settings/devices/current_input"
        // This is the same endpoint as fetchCurrentInputHash, but only the STATUS result is
        // reported here.
        val req = buildGetRequest(url, vizioToken)
        try {
            httpClient.newCall(req).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onInputCheckResult(false) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    // The body is read with a null-tolerant call. A missing body passes null to
                    // parseCommandResult, which then returns false.
                    val body = response.body()?.string()
                    val ok = responseParser.parseCommandResult(body)
                    mainHandler.post { callback.onInputCheckResult(ok) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onInputCheckResult(false)
            }
        }
    }

    /**
     * Reports the HASHVAL of the first current_input item, or null on a network or parse failure.
     */
    fun fetchCurrentInputHash(vizioToken: String) {
        val request = buildGetRequest(
            "$addressRoot/menu_native/dynamic/tv_settings/devices/current_input",
            vizioToken
        )

        try {
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onInputHashReceived(null) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    val body = response.body()!!.string()
                    val hash = responseParser.parseInputHash(body)
                    println(body)
                    mainHandler.post { callback.onInputHashReceived(hash) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onInputHashReceived(null)
            }
        }
    }

    /**
     * Reports input names in ITEMS order. A failure gives an empty list, so callers cannot tell a
     * failed request from a TV that returned no named inputs.
     */
    fun fetchInputNames(vizioToken: String) {
        val request = buildGetRequest(
            "$addressRoot/menu_native/dynamic/tv_settings/devices/name_input",
            vizioToken
        )

        try {
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onInputNamesReceived(ArrayList()) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    val body = response.body()!!.string()
                    val names = responseParser.parseInputNames(body)
                    println(body)
                    mainHandler.post { callback.onInputNamesReceived(names) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onInputNamesReceived(ArrayList())
            }
        }
    }

    /**
     * Results arrive through onCommandResult, the same callback as sendKeyCommand, so overlapping
     * calls to both cannot be told apart by the callback alone.
     */
    fun setCurrentInput(commandKeyJson: JSONObject, vizioToken: String) {
        val request = buildPutRequest(
            commandKeyJson,
            "$addressRoot/menu_native/dynamic/tv_settings/devices/current_input",
            vizioToken
        )

        try {
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onCommandResult(false) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    val body = response.body()!!.string()
                    println(body)
                    val ok = responseParser.parseCommandResult(body)
                    mainHandler.post { callback.onCommandResult(ok) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onCommandResult(false)
            }
        }
    }


    // ----------------------------------------------------------
    // PAIRING METHODS : Start, complete and cancel pairing
    // ----------------------------------------------------------

    fun pair(pairingPairJson: JSONObject) {
        // No AUTH header is sent here. A successful reply carries ITEM.AUTH_TOKEN, which
        // parsePairingResult places in the response.
        val request = buildPutRequest(pairingPairJson, "$addressRoot/pairing/pair")
        try {
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onPaired(null) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    val body = response.body()?.string()
                    // parsePairingResult returns null for a malformed body, so onPaired(null) can
                    // mean a network failure or a parse failure.
                    val result = responseParser.parsePairingResult(body!!)
                    mainHandler.post { callback.onPaired(result) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onPaired(null)
            }
        }
    }

    /**
     * parsePairingStart fills pairingReqToken and challengeType when ITEM is present, and result
     * from STATUS.
     */
    fun startPairing(pairingStartJson: JSONObject) {
        val request = buildPutRequest(pairingStartJson, "$addressRoot/pairing/start")
        try {
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    mainHandler.post { callback.onPairingStarted(null) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    val body = response.body()?.string()
                    // parsePairingStart never returns null. An error status from the TV still
                    // arrives as an object whose result field holds that status, while null is
                    // sent only on network or enqueue failure.
                    val parsed = responseParser.parsePairingStart(body!!)
                    mainHandler.post { callback.onPairingStarted(parsed) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onPairingStarted(null)
            }
        }
    }

    fun cancelPairing(cancelPairingJson: JSONObject) {
        val request = buildPutRequest(cancelPairingJson, "$addressRoot/pairing/cancel")
        try {
            httpClient.newCall(request).enqueue(object : Callback {
                // A network failure reports false and any HTTP response from the TV reports true.
                override fun onFailure(call: Call, e: IOException?) {
                    mainHandler.post { callback.onCancelResult(false) }
                }

                override fun onResponse(call: Call?, response: Response) {
                    // The body is read and discarded. Reading it to a string also closes the
                    // response.
                    response.body()!!.string()
                    mainHandler.post { callback.onCancelResult(true) }
                }
            })
        } catch (e: IOException) {
            mainHandler.post {
                e.printStackTrace()
                callback.onCancelResult(false)
            }
        }
    }

    // ----------------------------------------------------------
    // UTILITIES METHODS : General utility functions for convenience
    // ----------------------------------------------------------

    private fun buildPutRequest(
        json: JSONObject,
        url: String,
        authToken: String? = null
    ): Request {
        // The JSON is serialised with toString(), and the media type declares UTF-8.
        val body = RequestBody.create(jsonMediaType, json.toString())
        val builder = Request.Builder().url(url).put(body)
        // Pairing calls leave authToken at its null default, so only they omit the AUTH header.
        if (authToken != null) builder.header("AUTH", authToken)
        return builder.build()
    }

    /**
     * GET requests always carry AUTH, since the token parameter is non-null.
     */
    private fun buildGetRequest(url: String, authToken: String): Request {
        return Request.Builder()
            .url(url)
            .get()
            .header("AUTH", authToken)
            .build()
    }


    fun setAddress(ip: String, port: Int) {
        addressRoot = "https://$ip:$port"
    }


}
