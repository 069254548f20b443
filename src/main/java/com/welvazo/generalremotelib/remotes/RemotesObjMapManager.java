/*
 * Turns the simple class name that a saved remote stores in its "type" field back into the class.
 * A static block fills one map when this class is first used. Each listed class is keyed by
 * getSimpleName(), the same value the RemoteObj constructor writes into type, so a stored name and
 * its key match exactly.
 */
package com.welvazo.generalremotelib.remotes;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.AudioReceiverRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CameraRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CarRadioRemoteObj;
import com.welvazo.generalremotelib.remotes.types.DvrRemoteObj;
import com.welvazo.generalremotelib.remotes.types.GameRemoteObj;
import com.welvazo.generalremotelib.remotes.types.LedRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MediaCenterRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MiscRemoteObj;
import com.welvazo.generalremotelib.remotes.types.ProjectorRemoteObj;
import com.welvazo.generalremotelib.remotes.types.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the "type" stored with a remote (its simple class name) back to the class.
 */
public class RemotesObjMapManager {
    private static final Map<String, Class<? extends RemoteObj>> classes = new HashMap<>();

    static {
        // A subclass missing from this array cannot be read back, so each new remote class must be
        // added here.
        Class<?>[] types = {ACRemoteObj.class, AudioReceiverRemoteObj.class, CableRemoteObj.class, CameraRemoteObj.class,
                CarRadioRemoteObj.class, DvrRemoteObj.class, GameRemoteObj.class, LedRemoteObj.class, MediaCenterRemoteObj.class,
                MiscRemoteObj.class, ProjectorRemoteObj.class, SoundBarRemoteObj.class, TVRemoteObj.class, TvBoxRemoteObj.class};
        // asSubclass checks that each entry extends RemoteObj. An entry that did not would throw
        // ClassCastException while this class initializes.
        for (Class<?> type : types) classes.put(type.getSimpleName(), type.asSubclass(RemoteObj.class));
    }

    /** Null for a type that no class has, such as the class names earlier versions stored. */
    public static Class<? extends RemoteObj> getRemoteClass(String type) {
        // Returns null for null or for any name not in the map. Matching is exact and
        // case-sensitive, so renaming a class leaves remotes saved under the old name unresolved.
        return classes.get(type);
    }
}
