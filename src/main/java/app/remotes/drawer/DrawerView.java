/*
 * Callbacks from the drawer presenter to the screen hosting it, covering drawer movement, menu
 * actions, IR and vibrate toggles, and remote or TV selection. The one default method clears the
 * current TV stored in the shared PrefsStore.
 */
package app.remotes.drawer;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.remote.prefs.PrefsStore;

public interface DrawerView
{

    void onExternalIrToggled(boolean enabled);

    void onVibrateToggled(boolean enabled);

    void onMainMenu();

    void onMenuAction();

    String getScreenName();

    void onSmartSelected();

    void onIrSelected();

    void onRemoteClicked();

    void onRemoteSelected(RemoteObj selectedRemote);

    void selectTv(String tvName);

    void onCategoryOpened();

    void onCompanyOpened();

    /**
     * The "no TV" choice: the current TV is forgotten.
     */
    default void clearSelectedTv()
    {
        PrefsStore.getInstance().setCurrentTV(null);
    }
}
