/*
 * Builds the org.json payloads the smart remote sends: device identity, pairing response, key
 * press and modify request. Each method returns a new JSONObject with fixed upper-case keys and
 * keeps no state, so the calls can come in any order.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.messages

import org.json.JSONArray
import org.json.JSONObject

class JsonMessages {
    fun createDeviceJson(deviceName: String, deviceId: String) =
        JSONObject()
            .put("DEVICE_NAME", deviceName)
            .put("DEVICE_ID", deviceId)

    fun createPairingResponseJson(deviceId: String, challengeType: Int, responseValue: String, pairingReqToken: Int) =
        JSONObject().put("DEVICE_ID", deviceId).put("CHALLENGE_TYPE", challengeType).put("RESPONSE_VALUE", responseValue).put("PAIRING_REQ_TOKEN", pairingReqToken)

    fun createKeyPressJson(codeSetAndCode: Pair<Int,Int>, keyAction: String = KeyActions.defaultAction()): JSONObject {
        val details = JSONObject()
            .put("CODESET", codeSetAndCode.first)
            .put("CODE", codeSetAndCode.second)
            .put("ACTION", keyAction)

        // The payload always carries a single key at index 0; for example (3, 17) gives
        // {"KEYLIST":[{"CODESET":3,"CODE":17,"ACTION":<action>}]}.
        val keyArray = JSONArray()
        keyArray.put(0, details)
        return JSONObject()
            .put("KEYLIST", keyArray)
    }

    fun createModifyRequestJson(inputName: String, hashval: Long): JSONObject {
        return JSONObject()
            .put("REQUEST",   "MODIFY")
            .put("VALUE", inputName)
            .put("HASHVAL", hashval)

    }
}
