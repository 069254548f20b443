/*
 * A camera remote with no state of its own; getRemoteType sends it to the callback's
 * onCameraRemote, so callers branch without instanceof.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class CameraRemoteObj extends RemoteObj {
    public CameraRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onCameraRemote(this);
    }
}
