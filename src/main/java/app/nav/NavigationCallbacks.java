/*
 * Declares the operations a screen uses to navigate: opening a remote, a fragment or a remote
 * list, going back, popping, and reporting the current tag and readiness.
 */
package app.nav;

import app.remote.RemoteSession;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public interface NavigationCallbacks {
    RemoteSession getManager();
    void openRemote(RemoteObj remote);
    void openFragment(String tag);
    void openRemoteList(String category, String company);
    void goBack();
    void setCurrentTag(String tag);
    void onNavigationReady();
    void popFragment();
}
