/*
 * Inflates the start and browse layouts in a plain Robolectric activity and checks that each view
 * id resolves to the widget class the screen code casts it to. A layout edit that swaps a widget
 * type therefore fails here first. The loading layout goes through a Dialog built with the
 * FullHeightDialog style, and the others through a LayoutInflater with no parent.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start and browse screens' layouts inflate, in the app's theme and dialog style, with the views their code casts. */
@RunWith(RobolectricTestRunner.class)
public class StartLayoutsTest {

    @Test
    public void startAndBrowseLayoutsInflateWithTheViewsTheCodeCasts() {
        // A bare Activity set up to the resumed state supplies the theme and context; no app
        // screen is started, so only inflation is exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The loading layout is set on a Dialog with the app's dialog style, so its attributes
        // resolve as they would when the dialog is shown.
        Dialog loading = new Dialog(activity, Styles.FullHeightDialog);
        loading.setContentView(LayoutRes.loading_dialog);
        assertTrue(loading.findViewById(Ids.loading_lav) instanceof LottieAnimationView);
        assertTrue(loading.findViewById(Ids.loading_dialog_text) instanceof VarelaTextView);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a null root the top view's layout params are not applied; only the child lookups
        // below matter.
        View categories = inflater.inflate(LayoutRes.fragment_category_select, null);
        assertTrue(categories.findViewById(Ids.categories_gridview) instanceof GridView);
        View category = inflater.inflate(LayoutRes.category_list_item, null);
        assertTrue(category.findViewById(Ids.category_item_iv) instanceof ImageView);
        assertTrue(category.findViewById(Ids.category_item_tv) instanceof VarelaTextView);
        assertTrue(category.findViewById(Ids.papa_ll) instanceof LinearLayout);

        View companies = inflater.inflate(LayoutRes.fragment_company_select, null);
        assertTrue(companies.findViewById(Ids.companies_search) instanceof SearchView);
        assertTrue(companies.findViewById(Ids.companies_recycler_view) instanceof RecyclerView);
        View company = inflater.inflate(LayoutRes.company_list_item, null);
        assertTrue(company.findViewById(Ids.papa_layout) instanceof RelativeLayout);
        assertTrue(company.findViewById(Ids.company_list_item_img) instanceof ImageView);
        // Comparing getClass demands exactly VarelaTextView and not a subclass, which is stricter
        // than the instanceof checks above.
        assertEquals(VarelaTextView.class, company.findViewById(Ids.company_list_item_name).getClass());
    }
}
