/*
 * Turns JSON bodies from the TV into result values by reading fixed key paths, most often
 * STATUS.RESULT compared with the exact string SUCCESS. Most methods catch every exception, so
 * malformed or missing data becomes null, false, an empty list or a partly filled object. The
 * client calls these methods from its OkHttp callbacks and posts what they return to the main
 * thread.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client

import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingResponse
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingStartResponse
import org.json.JSONObject

class ResponseParser {


    /**
     * A body with a non-SUCCESS status yields a response with success false and no token. A
     * SUCCESS status also requires ITEM.AUTH_TOKEN, so a success without the token throws after
     * setSuccess, and the method returns null.
     */
    fun parsePairingResult(response: String): PairingResponse? {
        try {
            val pairResponse = PairingResponse()
            val success = JSONObject(response).getJSONObject("STATUS")
                .getString("RESULT") == "SUCCESS"
            pairResponse.setSuccess(success)
            if (success) {
                val token = JSONObject(response).getJSONObject("ITEM")
                    .getString("AUTH_TOKEN")
                pairResponse.token = token
            }
            return pairResponse
        } catch (ignored: Exception) {
        }
        return null
    }

    fun parsePairingStart(response: String): PairingStartResponse {
        val startResponse = PairingStartResponse()
        // This parse is outside the try blocks, so a body that is not a JSON object throws to the
        // caller. A missing ITEM or STATUS only leaves those fields unset.
        val json = JSONObject(response)

        // The two blocks are separate so that a missing ITEM still lets STATUS.RESULT be read, and
        // a missing STATUS keeps the tokens already parsed.
        try {
            val item = json.getJSONObject("ITEM")
            startResponse.pairingReqToken = item.getInt("PAIRING_REQ_TOKEN")
            startResponse.challengeType = item.getInt("CHALLENGE_TYPE")
        } catch (ignored: Exception) {
        }

        try {
            startResponse.result = json.getJSONObject("STATUS").getString("RESULT")
        } catch (ignored: Exception) {
        }

        return startResponse
    }

    /**
     * A null or malformed body, a missing STATUS.RESULT, or any value other than exactly SUCCESS
     * returns false.
     */
    fun parseCommandResult(s: String?): Boolean {
        var ok = false
        try {
            val status = JSONObject(s)
                .getJSONObject("STATUS")
                .getString("RESULT")
            ok = status == "SUCCESS"
        } catch (ignored: Exception) {
        }
        return ok
    }

    /**
     * Only the first ITEMS entry is read. An empty array or a missing HASHVAL gives null.
     */
    fun parseInputHash(response: String): Long? {
        try {
            val items = JSONObject(response).getJSONArray("ITEMS")
            val item = items.getJSONObject(0)
            return item.getLong("HASHVAL")
        } catch (ignored: Exception) {
        }
        return null
    }

    fun parseInputNames(response: String): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            val items = JSONObject(response).getJSONArray("ITEMS")
            for (i in 0 until items.length()) {
                // The per-item try skips entries without NAME: three items with one nameless gives
                // a two-name list. A missing ITEMS array gives an empty list.
                try {
                    val item = items.getJSONObject(i)
                    result.add(item.getString("NAME"))
                } catch (ignored: Exception) {
                }
            }
        } catch (ignored: Exception) {
        }
        return result
    }
}
