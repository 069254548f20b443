// Stand-in for Connect SDK's TextInputStatusInfo (the SDK isn't served): what a TV reports about
// its on-screen keyboard. Written from its callers in this app.
package com.connectsdk.core;

public class TextInputStatusInfo {
    private final boolean focused;

    public TextInputStatusInfo(boolean focused) {
        this.focused = focused;
    }

    /** Whether a text field on the TV has the focus. */
    public boolean isFocused() {
        return focused;
    }
}
