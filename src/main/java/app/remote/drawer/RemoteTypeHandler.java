/*
 * Holds the activity, the drawer host and the remote last handled, and passes that remote to a
 * type-specific handler. handleRemote uses SmartRemoteHandler to add the smart items, and
 * reloadRemote uses DefaultRemoteHandler to reset the panel and undo them.
 */
package app.remote.drawer;

import android.app.Activity;

import app.remotes.drawer.DrawerPresenter;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public class RemoteTypeHandler
{
    protected final Activity activity;
    protected DrawerPresenter host;

    private RemoteObj remote;

    public RemoteTypeHandler(Activity activity, DrawerPresenter host)
    {
        this.host = host;
        this.activity = activity;
    }

    public void handleRemote(RemoteObj remote)
    {
        // Stored before dispatch so that a later reloadRemote can replay it; remote must be
        // non-null here, and getRemote returns null until this has run.
        this.remote = remote;
        remote.getRemoteType(new SmartRemoteHandler(activity, host));
    }

    public void reloadRemote()
    {
        DefaultRemoteHandler h = new DefaultRemoteHandler(activity, host);

        if(remote != null)
        {
            remote.getRemoteType(h);
        }
    }

    boolean hasItem(String title)
    {
        return host.getDrawer().getDrawerItem(title) != null;
    }

    public RemoteObj getRemote()
    {
        return remote;
    }
}
