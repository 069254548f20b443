/* Stand-in for Google's Android TV remote library (not served here): the capabilities a device reports; the plain device reports none. */
package com.google.android.tv.remote;

public class Capabilities {
}
