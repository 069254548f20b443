/*
 * Keeps one instance of each of the four screens (category, company, remote list and actual
 * remote), keyed by tag strings, and switches the activity's single container between them.
 * findExistingFragments() must run before any navigation; it reuses fragments the FragmentManager
 * restored by tag and creates the rest. The first showFragment() call that gets past the startup
 * check releases every fragment through markAppReady(). It also adds pendingTag's fragment if the
 * container is empty, and it may hand a remote straight to the listener. Later calls replace the
 * container content and push a back-stack entry, and currentTag makes repeated requests for the
 * same screen do nothing, except for the remote screen.
 */
package app.nav;

import app.remote.RemoteSession;
import app.remote.pack.ConfigSource;
import app.remote.pack.RemotePackage;
import app.main.Ids;
import app.main.RemoteManager;
import app.ui.category.CategorySelectFragment;
import app.ui.company.CompanySelectFragment;
import app.tvremote.main.nav.remote.ActualRemoteFragment;
import app.tvremote.main.nav.remotelist.RemoteSelectFragment;
import app.remotes.drawer.DrawerPresenter;
import app.tvremote.main.startup.ErrorReporter;
import app.tvremote.main.startup.StartupState;
import app.remote.prefs.PrefsStore;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import java.util.List;

/**
 * Manages the lifecycle and navigation between the four remote-browsing fragments.
 * Owns references to CategorySelectFragment, CompanySelectFragment,
 * RemoteSelectFragment, and ActualRemoteFragment and decides which one
 * to show based on navigation state.
 */
public class FragmentNavigator {

    /**
     * Receives the remote passed with the first navigation; on that call the listener is used
     * instead of switching screens.
     */
    public interface OnRemoteSelectedListener {
        void onRemoteChosen(RemoteObj remote);
    }

    private final FragmentManager fragmentManager;
    private final PrefsStore prefs;
    private final OnRemoteSelectedListener callbacks;

    private CategorySelectFragment categorySelectFragment;
    private CompanySelectFragment companySelectFragment;
    private RemoteSelectFragment remoteSelectFragment;
    private ActualRemoteFragment remoteFragment;

    private String pendingTag;   // tag to show on the first navigation
    private String currentTag;   // last tag that was displayed
    /**
     * Stays true until the first showFragment() call that is not blocked by a pending startup.
     */
    private boolean firstRun = true;

    public FragmentNavigator(FragmentActivity activity, PrefsStore prefs,
                             OnRemoteSelectedListener callbacks) {
        this.callbacks = callbacks;
        this.prefs = prefs;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public ActualRemoteFragment getRemoteFragment() {
        return remoteFragment;
    }

    public void setPendingTag(String tag) {
        this.pendingTag = tag;
    }

    /**
     * These tags must match the ones given to add and replace below; otherwise restored fragments
     * are not found and new instances are created beside them.
     */
    public void findExistingFragments() {
        categorySelectFragment = (CategorySelectFragment) fragmentManager
                .findFragmentByTag("category_select_frag");
        companySelectFragment = (CompanySelectFragment) fragmentManager
                .findFragmentByTag("company_select_frag");
        remoteSelectFragment = (RemoteSelectFragment) fragmentManager
                .findFragmentByTag("remote_select_frag");
        remoteFragment = (ActualRemoteFragment) fragmentManager
                .findFragmentByTag("actual_remote_frag");

        if (categorySelectFragment == null) {
            categorySelectFragment = new CategorySelectFragment();
        }
        if (companySelectFragment == null) {
            companySelectFragment = new CompanySelectFragment();
        }
        if (remoteSelectFragment == null) {
            remoteSelectFragment = new RemoteSelectFragment();
        }
        if (remoteFragment == null) {
            remoteFragment = new ActualRemoteFragment();
        }
    }

    /**
     * Needs findExistingFragments() to have run first, since the four fields are null until then.
     */
    public void notifyFragmentsReady() {
        categorySelectFragment.markAppReady();
        companySelectFragment.markAppReady();
        remoteSelectFragment.markAppReady();
        remoteFragment.markAppReady();
    }

    /**
     * popBackStack() only queues the pop, so the count does not drop while the loop runs; one pop
     * is queued for each entry present at the start.
     */
    public void clearBackStack() {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Only the remote-list screen is refreshed, by reloading its list for the category and company
     * last stored in prefs.
     */
    public void refreshFragment(String tag) {
        if (tag.equals("actual_remote_frag")) {
            // nothing is refreshed for the remote fragment
        }
        RemoteManager m = RemoteManager.getInstance();
        if (tag.equals("remote_select_frag")) {
            List<RemotePackage> remotes = m.getRemotes(prefs.getLastCategory(),
                    prefs.getLastCompany());
            remoteSelectFragment.setRemotes(remotes);
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Any tag other than the four known ones gives null, and add and replace then receive that
     * null.
     */
    private BaseRemoteFragment fragmentFor(String tag) {
        if (tag.equals("company_select_frag")) return companySelectFragment;
        if (tag.equals("remote_select_frag")) return remoteSelectFragment;
        if (tag.equals("actual_remote_frag")) return remoteFragment;
        if (tag.equals("category_select_frag")) return categorySelectFragment;
        return null;
    }

    public void popAndReset() {
        fragmentManager.popBackStack();
        resetCurrent();
    }

    public void showCompanySelect(String categoryName, RemoteObj remote) {
        showFragment("company_select_frag", remote);
    }

    public void showRemoteSelect(String categoryName, String companyName, RemoteObj remote) {
        showFragment("remote_select_frag", remote);
    }

    /**
     * Loads the remote's config from the session and stores it as the last remote before
     * switching, so the fragment has its data when it is shown. Passing null means the first-run
     * branch never forwards a remote to the listener from this path.
     */
    public void showActualRemote(RemoteObj remote, RemoteSession session, DrawerPresenter presenter) {
        ConfigSource internalFile = session.getRemoteFile(remote.getRemoteId());
        prefs.setLastRemote(remote);
        remoteFragment.loadRemote(internalFile, remote);
        remoteFragment.setPresenter(presenter);
        showFragment("actual_remote_frag", null);

    }

    private void resetCurrent() {
        String visibleTag = getVisibleTag();
    }

    /**
     * Called only from the first-run branch of showFragment(); it adds without a back-stack entry,
     * so that first screen has nothing to pop.
     */
    private void addFragment(String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(Ids.activity_main_frag_container, fragmentFor(tag), tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns the tag of the first visible fragment in the manager's list, or null when none is
     * visible.
     */
    public String getVisibleTag() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f != null && f.isVisible()) {
                    return f.getTag();
                }
            }
        }
        return null;
    }

    /**
     * Detaching and attaching in one transaction rebuilds the fragment's view while keeping the
     * same instance, so a newly loaded remote is redrawn. This commit uses commit() instead of
     * commitAllowingStateLoss().
     */
    private void reattachFragment(String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.detach(fragmentFor(tag));
        fragmentTransaction.attach(fragmentFor(tag));
        fragmentTransaction.commit();
    }

    private void showFragment(String tag, RemoteObj remoteObj) {
        Log.i("bug", "replaceFrag: to " + tag);
        // While startup is pending, the request is dropped rather than queued and the error
        // reporter is marked held, so navigation has to be requested again later.
        if (StartupState.isPending()) {
            ErrorReporter.setHeld(true);
            return;
        }
        if (firstRun) {
            firstRun = false;
            // setPendingTag() must supply a non-null tag before the first navigation, because both
            // currentTag.equals(tag) and fragmentFor() dereference it.
            currentTag = pendingTag;
            notifyFragmentsReady();
            // add the pending fragment if the container is still empty
            if (fragmentManager.findFragmentById(Ids.activity_main_frag_container) == null) {
                addFragment(pendingTag);
            }
            // When the first call carries a remote, the listener takes over and the requested tag
            // is not shown here.
            if (remoteObj != null) {
                callbacks.onRemoteChosen(remoteObj);
                return;
            }
        }
        // Example: with currentTag set to "remote_select_frag", a second showRemoteSelect()
        // returns with no transaction, while a repeated "actual_remote_frag" request reattaches
        // the fragment to redraw it.
        if (currentTag.equals(tag)) {
            if (tag.equals("actual_remote_frag")) {
                reattachFragment(tag);
                return;
            } else {
                return;
            }
        }
        currentTag = tag;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(
                Ids.activity_main_frag_container,
                fragmentFor(tag),
                tag
        );
        // Each navigation adds one unnamed entry, and popAndReset() and clearBackStack() undo
        // these entries.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showCategorySelect(RemoteObj remoteObj) {
        showFragment("category_select_frag", remoteObj);
    }

    /**
     * A null tag is ignored, so currentTag stays usable for the equals check in showFragment().
     */
    public void setCurrentTag(String tag) {
        if (tag == null) {
            return;
        }
        currentTag = tag;
    }
}
