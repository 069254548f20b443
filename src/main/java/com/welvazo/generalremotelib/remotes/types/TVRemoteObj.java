/*
 * A TV remote with no state of its own; getRemoteType sends it to the callback's onTvRemote, so
 * callers branch without instanceof.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class TVRemoteObj extends RemoteObj {
    public TVRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onTvRemote(this);
    }
}
