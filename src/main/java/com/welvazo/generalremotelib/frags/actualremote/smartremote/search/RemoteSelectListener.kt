/*
 * Lets the list adapter hand a tapped remote up to the search dialog.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.search

import com.welvazo.generalremotelib.remotes.SmartRemoteItem

internal interface RemoteSelectListener {
    fun onRemoteSelected(smartRemoteItem: SmartRemoteItem)
}
