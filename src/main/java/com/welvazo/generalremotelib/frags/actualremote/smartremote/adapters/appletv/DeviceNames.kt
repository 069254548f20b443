package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import android.os.Build

/**
 * The name this phone gives itself when it offers to pair as a remote.
 */
object DeviceNames {
    fun deviceName(): String {
        // Case is ignored: model "Acme X1" stays as is, model "X1" by Acme becomes "Acme X1".
        return if (Build.MODEL.startsWith(Build.MANUFACTURER, true)) Build.MODEL
        else Build.MANUFACTURER + " " + Build.MODEL
    }
}
