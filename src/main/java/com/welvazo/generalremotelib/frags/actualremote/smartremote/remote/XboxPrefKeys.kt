/*
 * Holds the fixed PrefsStore key names under which the console's credentials, certificate expiry,
 * and last-used device name and address are saved.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.remote

class XboxPrefKeys {

    companion object {
        val publicKeyKey: String = "xbox_public_key"
        val secretKey: String = "xbox_secret"
        val liveIdKey: String = "xbox_live_id"
        val certExpDateKey: String = "xbox_cert_exp_date"
        val lastDeviceNameKey: String = "xbox_last_device_name"
        val lastDeviceIpKey: String = "xbox_last_device_ip"

    }
}
