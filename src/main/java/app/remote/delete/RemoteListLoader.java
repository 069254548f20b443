package app.remote.delete;

import app.remotes.drawer.DrawerPresenter;
import app.remote.prefs.PrefsStore;

public class RemoteListLoader {


    /**
     * Rebuilds the panel's remote list from the saved remotes in settings, keeping their stored
     * order.
     */
    public void reloadRemotes(DrawerPresenter presenter) {

        // loadRemotes runs before the saved list is read, so the loop sees the remotes kept in
        // prefs.
        presenter.getSettings().loadRemotes();

        int numRemotes = presenter.getSettings().getRemotes().size();
        for (int i=0; i<numRemotes; i++){


            String folder = presenter.getSettings().getRemotes().get(i).getRemoteName();
            {
                String model = presenter.getSettings().getRemotes().get(i).getRemoteId();
                presenter.getPanelPresenter().addRemote(folder, model);
            }

        }
        // The main panel is refreshed only while a reward ad is active.
        if (PrefsStore.getInstance().isRewardAdActive()){
            presenter.getMainPanel().addMembershipPremiumItem();
        }

    }



}
