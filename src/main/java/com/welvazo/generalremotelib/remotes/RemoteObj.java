package com.welvazo.generalremotelib.remotes;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * A remote the user opened or saved: the catalog id, the name shown for it, and whether it is a
 * favourite. Stored as JSON; "type" holds the simple class name, which RemotesObjMapManager turns
 * back into the class.
 */
public class RemoteObj implements Cloneable {
    private String type;
    private String remoteId;
    private String remoteName;
    private boolean fav;

    protected RemoteObj(String remoteId, String remoteName) {
        // getClass() gives the runtime subclass, so each type stores its own name. Renaming a
        // subclass makes remotes saved under the old name map to null in RemotesObjMapManager.
        this.type = getClass().getSimpleName();
        this.remoteId = remoteId;
        this.remoteName = remoteName;
    }

    public String getType() {
        return type;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    /**
     * Calls the callback's method for this remote's type. A plain RemoteObj is one read back with
     * a type no class has (an earlier version's class name): it calls nothing.
     */
    public void getRemoteType(RemoteObjectCallback callback) {
    }

    /**
     * A shallow copy. The fields shown here are strings and primitives, so the copy shares nothing
     * mutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
