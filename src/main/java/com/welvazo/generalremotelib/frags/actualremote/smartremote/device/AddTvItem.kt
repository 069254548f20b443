/*
 * A device list entry titled from a string resource, with an empty ip.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.device

import android.content.Context
import app.main.res.R

class AddTvItem(context: Context) : BaseDeviceItem(context.getString(R.string.add_tv_title), "")
