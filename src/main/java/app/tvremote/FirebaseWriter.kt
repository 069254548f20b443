/*
 * Writes maps to the Firebase Realtime Database under a slash-separated path. pushData turns the
 * path into a reference one segment at a time and adds a new child with a generated key there. It
 * then forwards the outcome of the write to an optional WriteCallback.
 */
package app.tvremote

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class FirebaseWriter {

    interface WriteCallback {
        fun onSuccess()

        fun onError(error: DatabaseError)
    }

    companion object{

        /**
         * Removes at most one leading and one trailing slash: "/users/1/" becomes "users/1", while
         * "//a" becomes "/a".
         */
        private fun trimSlashes(path: String): String {
            var trimmedPath = path
            if (path.startsWith("/")) {
                trimmedPath = path.substring(1)
            }
            if (path.endsWith("/")) {
                trimmedPath = trimmedPath.substring(0, trimmedPath.length - 1)
            }
            return trimmedPath
        }

        fun pushData(mapToPush: HashMap<String, Any>, pathInRTD: String, callback: WriteCallback? = null) {
            val ref = getReference(pathInRTD)

            ref?.push()?.setValue(mapToPush, PushCompletionListener(callback))
        }

        private class PushCompletionListener(val callback: WriteCallback?) :
            DatabaseReference.CompletionListener {
            override fun onComplete(error: DatabaseError?, databaseReference: DatabaseReference) {
                // A null error means the write succeeded; when no callback is given, the outcome
                // is dropped.
                if (error == null) {
                    callback?.onSuccess()
                } else {
                    callback?.onError(error)
                }
            }
        }


        private fun getReference(pathInRTD: String): DatabaseReference{
            val path = trimSlashes(pathInRTD)
            val fb = FirebaseDatabase.getInstance()

            var ref = fb.reference
            // For example, "users/1" resolves to the root reference's child "users", then that
            // node's child "1".
            path.split("/").forEach {
                ref = ref.child(it)
            }
            return ref
        }
    }
}
