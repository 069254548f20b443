/*
 * Returns the value of the first pair whose key matches, else null.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

fun Array<Pair<String, *>>.getValue(key: String): Any? {
    for(entry in this) {
        if(key== entry.first) return entry.second
    }
    return null
}
