/*
 * A TV box remote; as a TVButtonsRemote it also carries a tvName, and getRemoteType routes it to
 * onTvBoxRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class TvBoxRemoteObj extends TVButtonsRemote {
    public TvBoxRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onTvBoxRemote(this);
    }
}
