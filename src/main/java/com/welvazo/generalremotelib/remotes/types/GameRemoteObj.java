/*
 * A game remote; as a TVButtonsRemote it also carries a tvName, and getRemoteType routes it to the
 * callback's onGameRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class GameRemoteObj extends TVButtonsRemote {
    public GameRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onGameRemote(this);
    }
}
