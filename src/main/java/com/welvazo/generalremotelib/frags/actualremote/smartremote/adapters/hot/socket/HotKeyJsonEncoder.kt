/*
 * Turns a HotKeyRequest into the JSON text for the socket: every request field goes into one inner
 * object wrapped under the data key, which also names the inner params field, plus a fixed LAN
 * token.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import org.json.JSONException
import org.json.JSONObject

class HotKeyJsonEncoder {
    fun serialize(reqObj : HotKeyRequest) :String {

        // Stays empty if a JSONException occurs, so the result is then "{}".
        var srv = JSONObject()
        try {
            srv = JSONObject().put(HotKeyJsonKeys.dataKey(),
                    JSONObject()
                            .put(HotKeyJsonKeys.actionKey(), reqObj.action)
                            .put(pressKey, if(reqObj.action == buttonEventName)
                                reqObj.key.toInt() else reqObj.key)
                            .put(targetBoxKey, reqObj.targetBox)
                            .put(HotKeyJsonKeys.sourceBoxKey(), reqObj.sourceBox)
                            .put(eventKey, reqObj.event)
                            .put(HotKeyJsonKeys.dataKey(), reqObj.params)
                            .put(tokenKey, lanValue))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return srv.toString()
    }

    private val buttonEventName = "ButtonEvent"
    private val targetBoxKey = "TargetBox"
    private val eventKey = "Event"
    private val pressKey = "Press"
    private val tokenKey = "Token"
    private val lanValue = "LAN"

}
