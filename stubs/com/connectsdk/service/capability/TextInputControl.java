// Stand-in for Connect SDK's TextInputControl (the SDK isn't served): typing on the TV.
package com.connectsdk.service.capability;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

public interface TextInputControl {
    void sendText(String text);

    void sendEnter();

    void sendDelete();

    interface TextInputStatusListener extends ResponseListener<TextInputStatusInfo> {
    }
}
