/*
 * Adds remotes to the drawer's saved list. createRemote() inserts an item directly. cloneRemote()
 * first rejects an empty or already used name, then inserts the item, flashes it, opens the drawer
 * and gives the listener a renamed copy of the source remote. Both paths first release the panel
 * presenter's lock when canModify() allows it.
 */
package app.remote.create;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import app.tvremote.AnalyticsEvents;
import app.tvremote.UiUtils;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public class RemoteCreator {

    private TimedPulseRunner pulseRunner;
    private Activity activity;
    private DrawerPresenter presenter;

    public RemoteCreator(Activity activity, DrawerPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Inserts the new item just after the saved-remotes index, so it becomes the first saved
     * entry, then tells the drawer's adapter that its data changed.
     */
    private IDrawerItem createAndSelect(String name, String remoteId) {
        // Example: if the saved-remotes header sits at position 4, the new item is placed at
        // position 5.
        int firstSavedIndex = presenter.getSavedRemotesIndex() + 1;
        IDrawerItem newItem = presenter.getPanelPresenter().addItem(name, remoteId);
        presenter.getDrawer().addItemAtPosition(newItem, firstSavedIndex);
        presenter.getDrawer().getAdapter().notifyAdapterDataSetChanged();
        return newItem;
    }

    public interface OnRemoteClonedListener {
        void onRemoteCloned(RemoteObj remote);
    }

    public void createRemote(String name, String remoteId) {
        resetPresenterState();
        createAndSelect(name, remoteId);
    }

    public void cloneRemote(String name, RemoteObj remoteToClone, OnRemoteClonedListener listener) {
        if (name.equals("")){
            UiUtils.showToast(activity, activity.getString(Strings.remote_name_empty_error));
            return;
        }
        if (nameExists(name)) {
            UiUtils.showToast(activity, activity.getString(Strings.remote_name_taken));
            return;
        }
        resetPresenterState();
        // The drawer item is added and flashed before cloning, so if clone() throws, the item
        // stays in the drawer and the listener is never called.
        pulse(createAndSelect(name, remoteToClone.getRemoteId()));
        try {
            RemoteObj remote = (RemoteObj) remoteToClone.clone();
            remote.setRemoteName(name);
            // The analytics event pairs the source remote's id with the new name.
            AnalyticsEvents.logEvent(activity, AnalyticsEvents.remoteSavedToFavEvent, AnalyticsEvents.favoriteParams(remoteToClone.getRemoteId(), name));
            listener.onRemoteCloned(remote);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private boolean canModifyRemotes() {
        return presenter.getPanelPresenter().canModify(activity);
    }

    /**
     * The lock is released only when canModify() returns true for this activity; otherwise the
     * presenter's state is left unchanged.
     */
    private void resetPresenterState() {
        if (canModifyRemotes()) {
            presenter.getPanelPresenter().releaseLock();
        }
    }


    /**
     * The runner is created on first use and then reused for later clones.
     */
    private void pulse(IDrawerItem newItem) {
        if (pulseRunner == null) {
            pulseRunner = new TimedPulseRunner();
        }
        pulseRunner.runPulse(presenter, newItem);
        presenter.openDrawer();
    }

    private boolean nameExists(String name) {
        return presenter.containsRemote(name);
    }
}
