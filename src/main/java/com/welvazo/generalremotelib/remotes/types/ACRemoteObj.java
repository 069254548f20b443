package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * An air conditioner remote and the state its display shows: degree, fan power, mode and power.
 * The degree set by the user is kept apart (lastKnownDegree), so leaving the automatic ("AI")
 * mode restores it.
 */
public class ACRemoteObj extends RemoteObj {
    /** The degree the automatic mode works at. */
    private static final int AI_DEGREE = 25;

    private int remoteIdx;
    private int degree = 24;
    private int lastKnownDegree = 24;
    private int fanPower;
    private int modeIdx;
    private boolean poweredOn;
    private boolean windDegrees;

    public ACRemoteObj(String remoteId, String remoteName) {
        super(remoteId, remoteName);
    }

    public int getRemoteIdx() {
        return remoteIdx;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
        this.lastKnownDegree = degree;
    }

    public int getLastKnownDegree() {
        return lastKnownDegree;
    }

    public void switchToAIDegree() {
        degree = AI_DEGREE;
    }

    public int getFanPower() {
        return fanPower;
    }

    public int getModeIdx() {
        return modeIdx;
    }

    public boolean hasWindDegrees() {
        return windDegrees;
    }

    public boolean isPoweredOn() {
        return poweredOn;
    }

    @Override
    public void getRemoteType(RemoteObjectCallback callback) {
        callback.onAcRemote(this);
    }
}
