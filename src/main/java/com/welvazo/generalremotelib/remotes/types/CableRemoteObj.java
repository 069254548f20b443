/*
 * A cable box remote; as a TVButtonsRemote it also carries a tvName, and getRemoteType routes it
 * to onCableRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class CableRemoteObj extends TVButtonsRemote {
    public CableRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onCableRemote(this);
    }
}
