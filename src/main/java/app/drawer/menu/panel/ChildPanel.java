/*
 * Manages the drawer items through the presenter's Drawer, finding them by tag. prepare must run
 * before addSmartItems or addVolumeItem, since those insert the items it builds. addOnce and
 * removeByTag look an item up by its tag first, so each fixed item appears at most once and
 * removing an absent one changes nothing. Remote rows carry their remote id as tag. Creating and
 * cloning remotes is handed to a RemoteCreator.
 */
package app.drawer.menu.panel;

import app.main.Strings;
import app.remote.create.RemoteCreator;
import app.remote.tvselect.TvSelectorDialog;
import app.remotes.drawer.DrawerPresenter;
import app.ui.favorites.FavoritesMenu;

import android.app.Activity;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.welvazo.generalremotelib.remotes.RemoteObj;

/**
 * The drawer's remote part: the saved remotes under "My remotes", the "No remotes" placeholder they
 * replace, and the items of the open remote: save it as a favourite ("Favs default") and, for a box
 * remote, choose the TV its volume keys drive ("Volume default"). A long click on a row asks the
 * presenter to delete it.
 */
public class ChildPanel
{
    private final Activity activity;
    private final DrawerPresenter presenter;
    private final RemoteCreator creator;
    /**
     * Built once in prepare and reused, so adding and removing moves the same instances in and out
     * of the drawer.
     */
    private PrimaryDrawerItem favsItem;
    private PrimaryDrawerItem volumeItem;

    public ChildPanel(Activity activity, DrawerPresenter presenter)
    {
        this.activity = activity;
        this.presenter = presenter;
        creator = new RemoteCreator(activity, presenter);
    }

    public void prepare()
    {
        favsItem = new PrimaryDrawerItem().withName(Strings.favs_input).withTag("Favs default")
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener()
                {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
                    {
                        new FavoritesMenu().showAddDialog(activity, presenter);
                        // Returning false leaves the click unconsumed, so the drawer goes on with
                        // its default handling after the dialog opens.
                        return false;
                    }
                });
        volumeItem = new PrimaryDrawerItem().withName(Strings.select_tv).withTag("Volume default")
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener()
                {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
                    {
                        new TvSelectorDialog(activity, presenter, presenter.getProvider()).buildAsync().create().start();
                        return false;
                    }
                });
    }

    public void attach()
    {
        presenter.getDrawer().setOnDrawerItemLongClickListener(new Drawer.OnDrawerItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(View view, int position, IDrawerItem drawerItem)
            {
                // Untagged rows are ignored and the long click is left unconsumed.
                if (drawerItem.getTag() == null) return false;
                // Every tagged row reaches the presenter, including the fixed items whose tags are
                // the "... default" strings.
                presenter.onListItemClick(drawerItem, position);
                return true;
            }
        });
    }

    public void hide()
    {
        // Drops both the favourite item and the volume item from the drawer.
        resetItems();
        removeVolumeItem(0);
    }

    /**
     * A saved remote's row: its name, its remote id as the tag; a click opens it.
     */
    public IDrawerItem addItem(final String name, String remoteId)
    {
        return new PrimaryDrawerItem().withName(name).withTag(remoteId)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener()
                {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
                    {
                        // The remote is looked up by the name captured when the row was built, not
                        // by the remote id in the tag.
                        presenter.selectRemote(presenter.getSettings().findRemote(name));
                        return false;
                    }
                });
    }

    public void addRemote(String name, String remoteId)
    {
        creator.createRemote(name, remoteId);
    }

    public void cloneRemote(String name, RemoteObj remote, RemoteCreator.OnRemoteClonedListener listener)
    {
        creator.cloneRemote(name, remote, listener);
    }

    /**
     * True while the "No remotes" placeholder is in the drawer.
     */
    public boolean canModify(Activity activity)
    {
        // The placeholder is found by its tag; after releaseLock removes it, this returns false.
        return presenter.getDrawer().getDrawerItem("No remotes default") != null;
    }

    public void releaseLock()
    {
        removeByTag("No remotes default");
    }

    public void resetItems()
    {
        removeByTag("Favs default");
    }

    public void addSmartItems(int position)
    {
        // Only the favourite item is inserted here; the volume item is added by its own call.
        addOnce(favsItem, position);
    }

    public void addVolumeItem(int position)
    {
        addOnce(volumeItem, position);
    }

    public void removeVolumeItem(int position)
    {
        removeByTag("Volume default");
    }

    private void addOnce(IDrawerItem item, int position)
    {
        // An item already in the drawer is not added again, so repeated calls leave one copy at
        // its first position.
        if (presenter.getDrawer().getDrawerItem(item.getTag()) == null)
        {
            presenter.getDrawer().addItemAtPosition(item, position);
        }
    }

    private void removeByTag(String tag)
    {
        IDrawerItem item = presenter.getDrawer().getDrawerItem(tag);
        if (item != null)
        {
            // The position is looked up at removal time, since positions shift as other items are
            // added or removed.
            presenter.getDrawer().removeItemByPosition(presenter.getDrawer().getPosition(item));
        }
    }
}
