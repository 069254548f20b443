/* Stand-in for Google's Android TV remote library (not served here): a device that discovery found, by name and address. */
package com.google.android.tv.support.remote.discovery;

import android.net.Uri;

public class DeviceInfo {
    private final CharSequence name;
    private final Uri uri;

    public DeviceInfo(CharSequence name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    public CharSequence getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
