/*
 * Reads the device list from a reply: each element of the Data array is an inner array of two
 * strings and a boolean, turned into one HotBoxItem in the same order.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection.HotBoxItem
import org.json.JSONException
import org.json.JSONObject

class HotKeyListParser {
    @Throws(JSONException::class)
    fun parseEntries(mainObject : JSONObject): ArrayList<HotBoxItem> {
        // A missing or non-array Data field throws JSONException to the caller.
        val jsonArr = mainObject.getJSONArray("Data")
        val arrLen = jsonArr.length()
        val devList = ArrayList<HotBoxItem>()
        for (i in 0 until arrLen) {
            // Malformed entries are logged and skipped, so [["a","b",true],["x"]] yields one item
            // and an all-bad list yields an empty one.
            try {
                val innJsonArr = jsonArr.getJSONArray(i)
                val first = innJsonArr.get(0) as String
                val second = innJsonArr.get(1) as String
                val third = innJsonArr.get(2) as Boolean
                devList.add(HotBoxItem(first, second, third))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return devList
    }
}
