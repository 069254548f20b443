/*
 * An LED remote with no state of its own; getRemoteType sends it to the callback's onLedRemote, so
 * callers branch without instanceof.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class LedRemoteObj extends RemoteObj {
    public LedRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onLedRemote(this);
    }
}
