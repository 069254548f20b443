package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;

/**
 * A remote whose volume and mute keys may come from a chosen TV's key table; tvName names it.
 */
public abstract class TVButtonsRemote extends RemoteObj {
    /**
     * Null until setTvName is called.
     */
    private String tvName;

    protected TVButtonsRemote(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }
}
