/*
 * An audio receiver remote with no state of its own; getRemoteType sends it to
 * onAudioReceiverRemote, so handlers can choose by type without instanceof.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class AudioReceiverRemoteObj extends RemoteObj {
    public AudioReceiverRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onAudioReceiverRemote(this);
    }
}
