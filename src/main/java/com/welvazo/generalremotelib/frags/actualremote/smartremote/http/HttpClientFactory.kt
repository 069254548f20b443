/*
 * Builds an OkHttpClient for TLS connections. It uses a custom X509TrustManager whose check
 * methods return without throwing, and a hostname verifier that returns true for every host.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.http

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object HttpClientFactory {

    @JvmStatic
    fun createTrustAllClient(): OkHttpClient {
        return try {
            // Trust all certificates
            val trustAllCerts: Array<TrustManager> = arrayOf(object : X509TrustManager {
                @SuppressLint("TrustAllX509TrustManager")
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                    // Intentionally empty - trusts all clients
                }

                @SuppressLint("TrustAllX509TrustManager")
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                    // Intentionally empty - trusts all servers
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            })

            // The same trust manager array goes to the SSLContext and, cast back, to OkHttp,
            // because OkHttp needs the X509TrustManager alongside the socket factory.
            val sslContext = SSLContext.getInstance("SSL").apply {
                init(null, trustAllCerts, SecureRandom())
            }

            OkHttpClient.Builder()
                .sslSocketFactory(sslContext.socketFactory, trustAllCerts[0] as X509TrustManager)
                .hostnameVerifier { _, _ -> true } // Trust all hosts
                .build()
        } catch (e: Exception) {
            // Any failure from getInstance or init is rethrown unchecked, so callers get a
            // RuntimeException instead of a checked exception.
            throw RuntimeException(e)
        }
    }

}
