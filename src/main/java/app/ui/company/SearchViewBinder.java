package app.ui.company;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Applies the app font to the search field and routes query changes to the company filter.
 */
class SearchViewBinder {
    void bindSearch(CompanySelectFragment fragment, SearchView searchView) {
        Context context = searchView.getContext();
        // Looks up the platform's inner text view of the search view by its resource name so its
        // font can be changed.
        int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        Typeface typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "varela.ttf");
        textView.setTypeface(typeface);
        // Starts with an empty query without submitting it.
        searchView.setQuery("", false);
        searchView.setOnQueryTextListener(createQueryListener(fragment));
    }

    /*
    returns the listener of the search view. when the text changes we ask the
    adapter to filter by it. a submitted query is reported as handled.
     */
    private SearchView.OnQueryTextListener createQueryListener(final CompanySelectFragment fragment) {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change, including an empty query, which brings back the full
                // list.
                fragment.getAdapter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
    }


}
