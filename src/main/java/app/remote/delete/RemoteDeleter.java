/*
 * Deletes a saved remote from the drawer and from the stored settings, and refuses items whose tag
 * contains "default". If the removed remote is the one open on the actual-remote screen, the
 * selection is cleared first. A task posted for 750 ms later shows the deleted toast and queues a
 * check 500 ms after that, which refreshes the main panel when the saved-remotes default entry now
 * sits first in the saved list. The handler is recreated on each delete and serves both delays.
 */
package app.remote.delete;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import app.tvremote.UiUtils;
import analytics.EventLogger;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RemoteDeleter {

    private Handler handler;

    public void deleteRemote(final Activity context, final DrawerPresenter presenter, IDrawerItem selectedItem, int position) {
        handler = new Handler(Looper.getMainLooper());

        // The test is a substring match on the tag, so any tag containing "default" blocks
        // deletion; the tag must not be null.
        if (isDefaultRemote(selectedItem)) {
            UiUtils.showToast(context, context.getResources().getString(Strings.remote_could_not_delete));
        } else {
            EventLogger.logEvent3("[drawer] deleted remote");
            // The selection is cleared only when the actual-remote screen is showing this same
            // remote id.
            if (isSelectedRemote(presenter, selectedItem.getTag().toString())) {
                presenter.clearSelection();
            }
            // The item's position is looked up right before it is removed.
            presenter.getDrawer().removeItemByPosition(presenter.getDrawer().getPosition(selectedItem));
            showDeletedAfterDelay(context, presenter, selectedItem);
            // The settings entry is removed by the item's name, not by its tag, and this cast
            // fails for items that are not Nameable.
            String itemName = ((Nameable) selectedItem).getName().toString();
            presenter.getSettings().removeRemote(itemName);
        }
    }

    private void showDeletedAfterDelay(final Activity context, final DrawerPresenter presenter, IDrawerItem selectedItem) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This schedules the check from inside the delayed task, so it runs about 1250 ms
                // after the delete.
                selectSavedDefault(presenter);
                UiUtils.showToast(context, context.getResources().getString(Strings.remote_deleted));
            }
        }, 750);
    }

    private boolean isSameRemote(DrawerPresenter presenter, String selectedId) {
        return selectedId.equals(presenter.getCurrentRemoteId());
    }
    private boolean isActualRemoteFragment(DrawerPresenter presenter){
        // Compares against the same screen tag FragmentNavigator uses for the actual-remote
        // fragment.
        return "actual_remote_frag".equals(presenter.getView().getScreenName());
    }
    private boolean isSelectedRemote(DrawerPresenter presenter, String selectedId) {
        return isActualRemoteFragment(presenter)
                && isSameRemote(presenter, selectedId);
    }

    private boolean isDefaultRemote(IDrawerItem item) {
        return item.getTag().toString().contains("default");
    }

    // refreshes the main panel when the item after the saved remotes is the saved default
    private void selectSavedDefault(final DrawerPresenter presenter) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    // Example: with the saved-remotes header at 3, the item at position 4 is
                    // checked.
                    int savedDefaultId = presenter.getSavedRemotesIndex() + 1;
                    IDrawerItem defaultItem = presenter.getDrawer().getAdapter().getItem(savedDefaultId);

                    if (defaultItem.getTag().equals("Saved remotes default")) {
                        presenter.refreshMain();
                    }
            }
        }, 500);
    }
}
