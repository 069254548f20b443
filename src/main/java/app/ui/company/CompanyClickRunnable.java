/*
 * Runs as the first delayed step of a company tap. It hides the soft keyboard, then schedules
 * ConfirmSelectionRunnable 220 ms later on the fragment's handler, passing itself so that the next
 * step can reach the fragment and the tapped view.
 */
package app.ui.company;

import android.view.View;

class CompanyClickRunnable implements Runnable {

    final CompanySelectFragment fragment;
    final View view;

    CompanyClickRunnable(CompanySelectFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.hideKeyboard();
        fragment.handler.postDelayed(new ConfirmSelectionRunnable(this), 220);
    }
}
