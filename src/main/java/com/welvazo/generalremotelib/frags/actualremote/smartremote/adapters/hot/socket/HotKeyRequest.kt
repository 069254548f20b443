/*
 * Immutable holder for one socket message's fields, built by HotKeyRequestFactory and read by
 * HotKeyJsonEncoder; equality and hashing cover all six fields, so equal requests compare equal
 * and can serve as map or set keys.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

/*
Holding all the params values to the sending data to key and remote web sockets
 */
class HotKeyRequest(val key : String, val event : String, val action : String, val params : String,
                    val sourceBox : String, val targetBox : String

){
    override fun toString(): String {
        // Labels differ from the property names, e.g. key prints as keyToSend.
        return "HotKeyRequestObj(keyToSend=$key, eventToSend=$event, actionToSend=$action, paramsToSend=$params, sourceBox=$sourceBox, targetBox=$targetBox)"
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is HotKeyRequest) return false
        return key == other.key && event == other.event && action == other.action
                    && params == other.params && sourceBox == other.sourceBox && targetBox == other.targetBox
    }

    override fun hashCode(): Int {
        // Folds each field in the same order as equals, multiplying by 31 at each step, so equal
        // requests get equal hashes.
        var result = key.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + sourceBox.hashCode()
        result = 31 * result + targetBox.hashCode()
        return result
    }
}
