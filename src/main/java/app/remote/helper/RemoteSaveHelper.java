/*
 * Saves a copy of a remote as a favourite and reports it. saveRemote records the activity and
 * presenter, then asks the panel presenter to clone the remote under the new name, with this
 * object as the listener. onRemoteCloned feeds the copy back into this object's type callbacks,
 * which stamp the current TV name on cable, media center and TV box remotes and show a toast. It
 * then adds the copy to the settings and schedules a drawer reset. The activity and presenter
 * fields are shared state: attach sets them, and the later callbacks read them.
 */
package app.remote.helper;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import app.remote.create.RemoteCreator;
import app.tvremote.UiUtils;
import app.remote.prefs.PrefsStore;

import android.app.Activity;
import android.os.Handler;

import com.welvazo.generalremotelib.remotes.RemoteObj;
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

import java.lang.ref.WeakReference;

public class RemoteSaveHelper implements RemoteObjectCallback, RemoteCreator.OnRemoteClonedListener
{
    /**
     * Held weakly so the helper does not keep the activity reachable; every activityRef.get() call
     * depends on the activity still being alive.
     */
    private WeakReference<Activity> activityRef;
    private DrawerPresenter drawerPresenter;

    private void showAddedToast(RemoteObj remote)
    {
        // Fills the favs_remote_added string with the remote's name for the toast text.
        UiUtils.showToast(activityRef.get(), activityRef.get().getString(Strings.favs_remote_added, remote.getRemoteName()));
    }

    @Override
    public void onAcRemote(ACRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onAudioReceiverRemote(AudioReceiverRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onCableRemote(CableRemoteObj remote)
    {
        // Takes the TV currently chosen in PrefsStore at the moment of saving, so the favourite
        // cable remote stays tied to that TV; game remotes get no such stamp here.
        remote.setTvName(PrefsStore.getInstance().getCurrentTV()); // set tv name to match shared prefs

        System.out.println("saved remote with the tv name: " + PrefsStore.getInstance().getCurrentTV());

        showAddedToast(remote);
    }

    @Override
    public void onCameraRemote(CameraRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onCarRadioRemote(CarRadioRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onDvrRemote(DvrRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onGameRemote(GameRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onLedRemote(LedRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj remote)
    {
        remote.setTvName(PrefsStore.getInstance().getCurrentTV()); // set tv name to match shared prefs

        System.out.println("saved remote with the tv name: " + PrefsStore.getInstance().getCurrentTV());

        showAddedToast(remote);
    }

    @Override
    public void onMiscRemote(MiscRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onProjectorRemote(ProjectorRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj remote)
    {
        showAddedToast(remote);
    }

    @Override
    public void onTvBoxRemote(TvBoxRemoteObj remote)
    {
        remote.setTvName(PrefsStore.getInstance().getCurrentTV());
        System.out.println("saved remote with the tv name: " + PrefsStore.getInstance().getCurrentTV());

        showAddedToast(remote);
    }

    @Override
    public void onTvRemote(TVRemoteObj remote)
    {
        System.out.println("drawer save remotes helper: doing nothing more then just a save! tv item not modified");
        showAddedToast(remote);
    }

    public void saveRemote(Activity activity, DrawerPresenter drawerPresenter, String remoteName, RemoteObj remote)
    {
        attach(activity, drawerPresenter);
        // The save finishes later: the result arrives in onRemoteCloned, which reads the fields
        // that attach has just set.
        drawerPresenter.getPanelPresenter().cloneRemote(remoteName, remote, this);
    }

    private void attach(Activity activity, DrawerPresenter drawerPresenter)
    {
        activityRef = new WeakReference<>(activity);
        this.drawerPresenter = drawerPresenter;
    }

    @Override
    public void onRemoteCloned(RemoteObj clonedRemote)
    {
        // Type handling comes before addRemote so that, when getRemoteType calls back within this
        // call, the TV name set in the callback is already on the remote passed to the settings.
        clonedRemote.getRemoteType(this);
        drawerPresenter.getSettings().addRemote(clonedRemote);
        refreshLater();
    }

    private void refreshLater()
    {
        // The no-argument Handler binds to the calling thread's Looper, so onRemoteCloned must run
        // on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Reads the drawerPresenter field when the runnable fires 400 ms later, so a
                // saveRemote call in between makes the reset go to the newer presenter.
                drawerPresenter.getPanelPresenter().resetItems();
            }
        };

        handler.postDelayed(r, 400);
    }
}
