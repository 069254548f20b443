/*
 * Declares one handler for each of the fourteen concrete remote classes. A caller implements them
 * all and passes itself to RemoteObj.getRemoteType, and each subclass's override calls its
 * matching method with itself. A plain RemoteObj read back under an unknown type calls none of
 * them. A new remote type needs a method here, an override in its class and an entry in
 * RemotesObjMapManager.
 */
package com.welvazo.generalremotelib.remotes.typesinterfaces;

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

import org.jetbrains.annotations.NotNull;

/**
 * One method per remote type; RemoteObj.getRemoteType calls the one that matches.
 */
public interface RemoteObjectCallback {
    void onAcRemote(@NotNull ACRemoteObj remote);

    void onAudioReceiverRemote(@NotNull AudioReceiverRemoteObj remote);

    void onCableRemote(@NotNull CableRemoteObj remote);

    void onCameraRemote(@NotNull CameraRemoteObj remote);

    void onCarRadioRemote(@NotNull CarRadioRemoteObj remote);

    void onDvrRemote(@NotNull DvrRemoteObj remote);

    void onGameRemote(@NotNull GameRemoteObj remote);

    void onLedRemote(@NotNull LedRemoteObj remote);

    void onMediaCenterRemote(@NotNull MediaCenterRemoteObj remote);

    void onMiscRemote(@NotNull MiscRemoteObj remote);

    void onProjectorRemote(@NotNull ProjectorRemoteObj remote);

    void onSoundBarRemote(@NotNull SoundBarRemoteObj remote);

    /**
     * TvBoxRemoteObj is a TVButtonsRemote and not a TVRemoteObj, so a TV box arrives only here and
     * never at onTvRemote.
     */
    void onTvBoxRemote(@NotNull TvBoxRemoteObj remote);

    void onTvRemote(@NotNull TVRemoteObj remote);
}
