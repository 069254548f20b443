package com.welvazo.generalremotelib.frags.actualremote.smartremote.devicescan

import android.content.Context
import app.main.FileSettings
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.LanDevice
import org.json.JSONObject
import java.util.Random

class VendorLookup(private val callback : VendorCallback){

    /**
     * The first lookup builds the Volley queue that every later lookup, of any scan, shares.
     */
    fun lookupVendor(context: Context, lanDevice: LanDevice){
        val queue: RequestQueue = Companion.queue ?: Volley.newRequestQueue(context.applicationContext).also { Companion.queue = it }
        val url = FileSettings(context).macVendorUrl + lanDevice.mac

// Request a string response from the provided URL.
        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    val json = try{ JSONObject(response).getJSONObject("result") }catch (e : Exception){ JSONObject() }
                    // When the answer is not JSON or has no result or no "company" field, the name
                    // becomes "unknown" plus a number from 0 to 99, for example "unknown 42", which
                    // need not be unique.
                    val unknownName = "unknown ${Random().nextInt(100)}"
                    val company = try{ json.getString("company") }catch (e : Exception){unknownName}
                    lanDevice.name = company
                    callback.onVendorResolved(lanDevice)
                },
                Response.ErrorListener { // Callback getting the network response error.
                    // On a network error the device is still reported, keeping the name it already
                    // had.
                    callback.onVendorResolved(lanDevice)
                })
        queue.add(stringRequest)
    }

    interface VendorCallback{
        fun onVendorResolved(device : LanDevice)
    }

    companion object {
        private var queue: RequestQueue? = null
    }
}
