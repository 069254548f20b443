package com.welvazo.generalremotelib.frags.actualremote.smartremote.session

import app.tvremote.FirebaseWriter

class SessionStore {
    //Collects data and eventually pushes all of it to the given path in RTD
    companion object Editor {
        /**
         * Shared by every caller through the companion; keys put by one caller are pushed with
         * everyone else's on the next loadPath.
         */
        private var store = HashMap<String, Any>()

        fun put(key: String, value: Any) {
            store[key] = value
        }

        fun loadPath(pathInRTD: String) {
            // Push runs before clear, so the whole collected map goes out and the store starts
            // empty for the next path.
            FirebaseWriter.pushData(store, pathInRTD)
            clear()
        }

        fun clear() {
            store.clear()
        }
    }
}
