// Stand-in for Connect SDK's WebAppSession (the SDK isn't served): only its MessageListener, which
// this app passes as the listener of key commands.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.listeners.ResponseListener;

public class WebAppSession {
    public interface MessageListener extends ResponseListener<Object> {
        void onMessage(Object message);
    }
}
