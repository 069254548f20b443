/*
 * Chooses and shows the first screen, at most once per router. getInitialScreen picks a target
 * from how many categories and companies RemoteManager has stored. route then reselects the last
 * TV through the listener's session and hands the target to the listener, together with the last
 * remote if the catalog still holds it. RemoteManager must be loaded before either method runs.
 */
package app.main;

import android.util.Log;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.remote.RemoteSession;
import app.remote.prefs.PrefsStore;

class ScreenRouter
{
    private final PrefsStore appState;
    private final RouterListener listener;
    private boolean navigated;

    ScreenRouter(PrefsStore appState, RouterListener listener)
    {
        this.appState = appState;
        this.listener = listener;
    }

    /**
     * navigated makes this act only once, so later calls return null and show nothing. Otherwise
     * it returns the target that was shown, or null for a target name it does not know.
     */
    String route(String initScreen)
    {
        if (navigated)
        {
            return null;
        }
        navigated = true;

        // The last TV is read from the PrefsStore singleton, not from appState.
        String lastTv = PrefsStore.getInstance().getCurrentTV();
        System.out.println("last tv: " + lastTv);
        if (lastTv != null)
        {
            listener.getProvider().selectTv(lastTv);
        }

        RemoteObj savedRemote = appState.getLastRemote();
        RemoteObj remote = validRemote(savedRemote);
        return showScreen(initScreen, remote);
    }

    /**
     * The saved remote is kept only when it has an id and RemoteManager still holds a package with
     * that name; otherwise screens open with a null remote.
     */
    private RemoteObj validRemote(RemoteObj saved)
    {
        if (saved == null) return null;
        if (saved.getRemoteId() == null) return null;

        RemoteManager rm = RemoteManager.getInstance();

        if (rm.hasRemote(saved.getRemoteId())) return saved;

        return null;
    }

    private String showScreen(String target, RemoteObj remote)
    {
        RemoteManager rm = RemoteManager.getInstance();

        switch (target)
        {
            case "category_select_frag":
                listener.showRemoteScreen(remote);
                return "category_select_frag";

            case "company_select_frag":
                // getInitialScreen only picks this target when there are at most one category, which
                // may be zero; then the category is null and every company is listed.
                String category = rm.getFirstCategory();
                listener.showCompanyScreen(category, remote);
                return "company_select_frag";

            case "remote_select_frag":
                // Takes the first company from the sorted list, which is the only one when
                // getInitialScreen chose this target because there was at most one company.
                String company = rm.getCompanies().get(0);
                // With no category the category is null, which lists all of the company's remotes.
                String cat = rm.getFirstCategory();

                // The chosen category and company are stored before the screen opens.
                appState.setLastCategory(cat);
                appState.setLastCompany(company);

                Log.d("kim screenController", "category: " + cat +
                        " company: " + company);

                listener.showRemoteSelectScreen(company, cat, remote);
                return "remote_select_frag";

            default:
                return null;
        }
    }

    // How the first screen is chosen
    String getInitialScreen()
    {
        // For example, 3 categories lead to category select; 1 category and 2 companies lead to
        // company select; at most one of each leads to remote select.
        RemoteManager rm = RemoteManager.getInstance();

        int categories = rm.getCategories().size();
        int companies = rm.getCompanies().size();

        if (categories > 1) return "category_select_frag";
        if (companies > 1) return "company_select_frag";

        return "remote_select_frag";
    }

    /**
     * Implemented by the screen host, which opens each screen and supplies the session used to
     * reselect the TV.
     */
    interface RouterListener
    {
        void showRemoteScreen(RemoteObj remote);

        void showCompanyScreen(String category, RemoteObj remote);

        void showRemoteSelectScreen(String company, String category, RemoteObj remote);

        RemoteSession getProvider();
    }
}
