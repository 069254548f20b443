/*
 * Maps a message code and input mode to a HotKeyRequest. The getDevices code wins regardless of
 * mode; normal and numeric keyboard modes give button events, except two codes mapped to GotoLive
 * custom events; search mode gives keyboard events. Any other mode, including null, throws.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

class HotKeyRequestFactory {
    /*
    Corresponds according to the working protocol
     */
    fun createRequest(msgCode : String, commandMode : String?, sourceBox : String, targetBox : String): HotKeyRequest {
        // Checked first, so getDevices works even with a null mode.
        val reqObj  =  if(msgCode == "getDevices")
            HotKeyRequest(msgCode, "", "GetMultiRoom",
                    "", sourceBox, targetBox)
        else if(commandMode == normalMode || commandMode == keyboardNumMode){
            when (msgCode) {
                // numeric key code mapped to a GotoLive custom event
                "63281" -> HotKeyRequest(msgCode, "GotoLive",
                        "CustomEvent", "1,zapdigit", sourceBox, targetBox)
                "search" -> HotKeyRequest("", "GotoLive",
                        "CustomEvent", "BasicSearch", sourceBox, targetBox)
                else -> HotKeyRequest(msgCode, "", "ButtonEvent",
                        "", sourceBox, targetBox)
            }
        }
        else if (commandMode == searchMode)
             // For example "a" in SEARCH_MODE becomes a KeyboardEvent with key "a" and empty event
             // and params.
             HotKeyRequest(msgCode, "" ,
                    "KeyboardEvent", "", sourceBox, targetBox)
        else null

        return reqObj ?: throw Exception("req object isn't initialized!")
    }

    private val keyboardNumMode = "KEYBOARD_NUM_MODE"
    private val searchMode = "SEARCH_MODE"
    private val normalMode = "NORMAL_MODE"
}
