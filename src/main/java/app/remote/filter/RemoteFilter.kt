/*
 * Returns a new list holding only the remotes whose type string does not contain the given text.
 */
package app.remote.filter

import com.welvazo.generalremotelib.remotes.RemoteObj

object RemoteFilter {

    fun excludeByType(
        lst: ArrayList<RemoteObj>,
        stringToFilter: String
    ): ArrayList<RemoteObj> {
        val filteredRemotes = lst.filterNot { remote ->
            remote.type.contains(stringToFilter)
        }

        // filterNot already builds a new list, so the caller's list is never modified.
        return ArrayList(filteredRemotes)
    }
}
