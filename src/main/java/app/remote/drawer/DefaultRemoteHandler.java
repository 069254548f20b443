/*
 * Undoes the drawer changes made for smart remotes when the current remote is reloaded.
 * Constructing it resets the panel items through the host's panel presenter.
 * RemoteTypeHandler.reloadRemote then hands it to the stored remote's getRemoteType as the
 * RemoteObjectCallback. Only the cable, game, media center and TV box callbacks act, and each
 * removes the "Volume default" item. Every other remote type leaves the drawer as the reset left
 * it. These four are the same types for which SmartRemoteHandler adds that item, so the two
 * classes mirror each other.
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
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

import org.jetbrains.annotations.NotNull;

class DefaultRemoteHandler extends RemoteTypeHandler implements RemoteObjectCallback
{
    /**
     * Resetting in the constructor means the reset happens as soon as reloadRemote creates the
     * handler, even when no remote is stored and no callback follows.
     */
    DefaultRemoteHandler(Activity activity, DrawerPresenter host)
    {
        super(activity, host);

        host.getPanelPresenter().resetItems();
    }

    // removes the volume item only if the drawer currently shows it
    private void restoreVolumeDefault()
    {
        // Looks the item up by its exact title, the same string SmartRemoteHandler checks before
        // adding it, so changing the title on only one side breaks the pairing.
        if(host.getDrawer().getDrawerItem("Volume default") == null) return;

        host.getPanelPresenter().removeVolumeItem(2);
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
        restoreVolumeDefault();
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
        restoreVolumeDefault();
    }

    @Override
    public void onLedRemote(LedRemoteObj remote)
    {

    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj remote)
    {
        restoreVolumeDefault();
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
        restoreVolumeDefault();
    }

    @Override
    public void onTvRemote(TVRemoteObj remote)
    {

    }
}
