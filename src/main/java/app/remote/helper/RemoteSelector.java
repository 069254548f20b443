/*
 * Applies a TV choice from the drawer: it maps the "no TV" entry to null, renames the current
 * remote in the settings when it is a favourite, and selects the chosen TV in the view.
 */
package app.remote.helper;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public class RemoteSelector
{
    public void selectRemote(Activity activity, DrawerPresenter drawerPresenter, String selectedRemote)
    {
        // The "no TV" entry clears the selection, and a favourite keeps no TV.
        if (selectedRemote.equals(activity.getResources().getString(Strings.no_tv_item)))
        {
            drawerPresenter.getView().clearSelectedTv();
            selectedRemote = null;
        }

        RemoteObj currRemote = drawerPresenter.getRemotePanel().getRemote();

        // currRemote must be non-null, since it is used without a check, and only favourites are
        // renamed.
        if (currRemote.isFav())
        {
            drawerPresenter.getSettings().renameRemote(currRemote.getRemoteName(), selectedRemote);
        }

        if (selectedRemote != null)
        {
            drawerPresenter.getView().selectTv(selectedRemote);
        }
    }
}
