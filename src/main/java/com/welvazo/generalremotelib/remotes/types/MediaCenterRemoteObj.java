/*
 * A media center remote; as a TVButtonsRemote it also carries a tvName, and getRemoteType routes
 * it to onMediaCenterRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class MediaCenterRemoteObj extends TVButtonsRemote {
    public MediaCenterRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onMediaCenterRemote(this);
    }
}
