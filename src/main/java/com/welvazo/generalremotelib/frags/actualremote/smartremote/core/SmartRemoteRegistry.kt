/*
 * Maps a remote category and manufacturer to the smart remote implementations that can drive them.
 * The manufacturer is normalized before comparison, but the category is compared exactly. The
 * checks run independently in a fixed order, so the result can hold several remotes, in check
 * order, or be empty. The global isEnabled flag records whether the last lookup matched anything.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv.AppleTvRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.androidtv.AndroidTvRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.connect.SmartRemoteController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection.SmartRemoteConnector
import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2.SkyConnection
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.WebOsRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.roku.RokuAdapter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.panasonic.PanasonicRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.remote.SmartRemoteConnection
import com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung.SamsungRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.sony.SonyRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.vizio.VizioRemote

class SmartRemoteRegistry {

    companion object {

        /**
         * Shared across all callers and overwritten on every getRemotesFor call. It is reset to
         * false first, then set to true on any match.
         */
        var isEnabled = false

        fun getRemotesFor(
            remoteCategory: String,
            remoteManufacture: String
        ): List<SmartRemote<*>> {
            val list: MutableList<SmartRemote<*>> = mutableListOf()
            isEnabled = false

            val manufacturer = normalize(remoteManufacture)

            // For example, ("tv", "LG") normalizes to "lg" and adds a WebOsRemote. "TV" as the
            // category matches nothing, since the category is not normalized.
            if ("tv" == remoteCategory && "lg" == manufacturer) {
                list.add(WebOsRemote())
                isEnabled = true
            }
            if (SamsungRemote.deviceType    == remoteCategory && SamsungRemote.brand    == manufacturer) {
                list.add(SamsungRemote())
                isEnabled = true
            }
            if ("tv" == remoteCategory && "panasonic" == manufacturer) {
                list.add(PanasonicRemote())
                isEnabled = true
            }
            // Vizio is accepted for both the "tv" and "cable" categories.
            if (("tv" == remoteCategory || "cable" == remoteCategory) && "vizio" == manufacturer) {
                list.add(VizioRemote())
                isEnabled = true
            }
            if (SonyRemote.category == remoteCategory && SonyRemote.brand == manufacturer) {
                list.add(SonyRemote())
                isEnabled = true
            }
            if ("tv_box" == remoteCategory && "apple" == manufacturer) {
                list.add(AppleTvRemote())
                isEnabled = true
            }

            if ("cable" == remoteCategory && "hot" == manufacturer) {
                list.add(SmartRemoteConnector())
                isEnabled = true
            }
            if ("cable" == remoteCategory && "roku" == manufacturer) {
                list.add(RokuAdapter())
                isEnabled = true
            }
            // The normalized name is passed on, so "Tata Sky" reaches SkyConnection as "tatasky".
            if ("cable" == remoteCategory && ("sky" == manufacturer || "tatasky" == manufacturer)) {
                list.add(SkyConnection(manufacturer))
                isEnabled = true
            }

            // Brand names are normalized the same way as the input, so differences in case, spaces
            // and underscores in either list still match.
            if(AndroidTvRemote.deviceTypes.contains(remoteCategory) &&
                normalizeNames(AndroidTvRemote.brandNames).contains(manufacturer)) {
                list.add(AndroidTvRemote())
                isEnabled = true
            }

            // SonyRemote's brand and "apple" are excluded here, so those tv_box brands do not also
            // get this controller.
            if ("tv_box" == remoteCategory && SonyRemote.brand != manufacturer
                && "apple" != manufacturer
                && normalizeNames(SmartRemoteController.getBrands()).contains(manufacturer)) {
                list.add(SmartRemoteController())
                isEnabled = true
            }
            if ("game" == remoteCategory && "xboxone" == manufacturer) {
                list.add(SmartRemoteConnection())
                isEnabled = true
            }

            return list
        }

        private fun normalizeNames(brandNames: Array<String>): ArrayList<String> {
            val list = ArrayList<String>()
            for (s in brandNames) {
                list.add(normalize(s))
            }
            return list
        }

        /**
         * Lowercases the string and removes underscores and spaces. For example, "Xbox_One"
         * becomes "xboxone".
         */
        private fun normalize(s: String): String {
            return s.lowercase().replace("_", "").replace(" ", "")
        }
    }
}
