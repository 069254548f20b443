/*
 * Completes a company tap. It reads the name from the tapped row's tag, logs an analytics event
 * and saves the name as the last company. A blank choice sends the host back, and any other name
 * opens the remote list for the saved category and that company. The fragment is reached through
 * the click runnable that created this step.
 */
package app.ui.company;

import app.main.Strings;
import app.tvremote.AnalyticsEvents;
import app.remote.prefs.PrefsStore;

class ConfirmSelectionRunnable implements Runnable {
    final CompanyClickRunnable clickRunnable;

    ConfirmSelectionRunnable(CompanyClickRunnable clickRunnable) {
        this.clickRunnable = clickRunnable;
    }

    @Override
    public void run() {
        clickRunnable.fragment.selectedCompany = clickRunnable.view.getTag().toString();
        AnalyticsEvents.logEvent(
                clickRunnable.fragment.getActivity(),
                "company_selected",
                AnalyticsEvents.companyParams(clickRunnable.fragment.selectedCompany));
        PrefsStore.getInstance().setLastCompany(clickRunnable.fragment.selectedCompany);

        // Compares against the same localized label that the fragment appended to the list, so
        // choosing the blank row goes back instead of opening a remote list.
        if (clickRunnable.fragment.selectedCompany.equals(clickRunnable.fragment.getString(Strings.blank_company))) {
            clickRunnable.fragment.host.goBack();
            return;
        }
        clickRunnable.fragment.host.openRemoteList(
                PrefsStore.getInstance().getLastCategory(),
                clickRunnable.fragment.selectedCompany);
    }
}
