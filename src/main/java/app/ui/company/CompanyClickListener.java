/*
 * Receives the tapped row view and its adapter position from CompanyAdapter rows.
 */
package app.ui.company;

import android.view.View;

public interface CompanyClickListener {
    void onItemClick(View v, int position);
}
