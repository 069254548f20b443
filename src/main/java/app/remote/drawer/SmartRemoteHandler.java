/*
 * Applies smart-remote additions to the drawer when a remote is first handled.
 * RemoteTypeHandler.handleRemote constructs it, which immediately adds the smart items through the
 * panel presenter, then passes it to the remote's getRemoteType as the callback. Only the cable,
 * game, media center and TV box callbacks act: each adds the "Volume default" item if it is
 * missing, then selects the remote's stored TV in the view. These are the same four types
 * DefaultRemoteHandler reverts, and saveTvName accepts their parameters, so each is a
 * TVButtonsRemote.
 */
package app.remote.drawer;

import android.app.Activity;

import app.remotes.drawer.DrawerPresenter;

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
import com.welvazo.generalremotelib.remotes.types.TVButtonsRemote;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

import org.jetbrains.annotations.NotNull;

class SmartRemoteHandler extends RemoteTypeHandler implements RemoteObjectCallback
{
    SmartRemoteHandler(Activity activity, DrawerPresenter host)
    {
        super(activity, host);

        System.out.println("addSmartRemote star icon!");

        // Runs in the constructor, so creating the handler changes the drawer even before any type
        // callback fires.
        host.getPanelPresenter().addSmartItems(2);
    }

    private void saveTvName(TVButtonsRemote remote)
    {
        // A remote with no stored TV name leaves the current TV selection as it is instead of
        // clearing it.
        if(remote.getTvName() != null) host.getView().selectTv(remote.getTvName());
    }

    // adds the volume item only if the drawer doesn't already show it
    private void applyVolumeDefault()
    {
        // Checking first keeps repeated handling of the same remote from adding a second volume
        // item.
        if(hasItem("Volume default")) return;

        host.getPanelPresenter().addVolumeItem(2);
    }

    @Override
    public void onAcRemote(ACRemoteObj remote)
    {

    }

    @Override
    public void onAudioReceiverRemote(AudioReceiverRemoteObj remote)
    {

    }

    @Override
    public void onCableRemote(CableRemoteObj remote)
    {
        // The volume item is added before the TV is selected, and the same two-step order is used
        // in each of the four acting callbacks.
        applyVolumeDefault();
        saveTvName(remote);
    }

    @Override
    public void onCameraRemote(CameraRemoteObj remote)
    {

    }

    @Override
    public void onCarRadioRemote(CarRadioRemoteObj remote)
    {

    }

    @Override
    public void onDvrRemote(DvrRemoteObj remote)
    {

    }

    @Override
    public void onGameRemote(GameRemoteObj remote)
    {
        applyVolumeDefault();
        saveTvName(remote);
    }

    @Override
    public void onLedRemote(LedRemoteObj remote)
    {

    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj remote)
    {
        applyVolumeDefault();
        saveTvName(remote);
    }

    @Override
    public void onMiscRemote(@NotNull MiscRemoteObj remote)
    {

    }

    @Override
    public void onProjectorRemote(ProjectorRemoteObj remote)
    {

    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj remote)
    {

    }

    @Override
    public void onTvBoxRemote(TvBoxRemoteObj remote)
    {
        applyVolumeDefault();
        saveTvName(remote);
    }

    @Override
    public void onTvRemote(TVRemoteObj remote)
    {

    }

}
