/*
 * Lists the companies for the last chosen category with a search field and confirms a tap in
 * delayed steps. onAppReady creates the list and handler, then builds the adapter over that list,
 * binds search, and fills the list from RemoteManager with the blank entry appended. A tap passes
 * through onItemClick, CompanyClickRunnable and ConfirmSelectionRunnable, each 220 ms apart, and
 * they share this fragment's host, handler and selectedCompany fields. Destroying the view clears
 * the shared list, cancels pending steps and resets fields so that a later onAppReady rebuilds
 * everything.
 */
package app.ui.company;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.RemoteManager;
import app.main.Strings;
import app.remote.prefs.PrefsStore;
import app.nav.BaseRemoteFragment;
import app.nav.NavigationCallbacks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CompanySelectFragment extends BaseRemoteFragment implements CompanyClickListener {

    private View rootView;


    /**
     * host, handler and selectedCompany are package-private so that the click runnables can reach
     * them.
     */
    NavigationCallbacks host;
    private CompanyAdapter adapter;
    private List<String> companies;
    private SearchView searchView;
    private RecyclerView recyclerView;
    Handler handler;
    String selectedCompany;
    /**
     * True from onAppReady until onDestroyView; updateCompanies does nothing outside that window.
     */
    private boolean initialized;


    /**
     * setupRecycler must come first, because the search listener filters through getAdapter and
     * the list it renders is filled last.
     */
    private void loadCompanies() {

        setupRecycler();
        setupSearch();
        updateCompanies(RemoteManager.getInstance().getCompaniesForCategory(PrefsStore.getInstance().getLastCategory()));
        host.setCurrentTag("company_select_frag");
    }

    private void setupSearch() {
        searchView = (SearchView) rootView.findViewById(Ids.companies_search);
        new SearchViewBinder().bindSearch(CompanySelectFragment.this, searchView);
    }

    /**
     * Clearing through the static field empties this fragment's own list, as the adapter holds
     * that same object.
     */
    private void resetAdapter() {
        if (CompanyAdapter.companies != null) {
            CompanyAdapter.companies.clear();
        }

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        adapter = null;
    }

    final void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        host = (NavigationCallbacks) getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logTag = CompanySelectFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_company_select, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {

        resetAdapter();

        rootView = null;
        searchView = null;
        recyclerView = null;
        initialized = false;
        // A tap's pending steps would run on a screen that is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        selectedCompany = null;
        adapter = null;

        super.onDestroyView();
    }


    @Override
    protected void onAppReady() {
        initialized = true;
        companies = new ArrayList<>();
        handler = new Handler();

        loadCompanies();
    }

    public CompanyAdapter getAdapter() {
        return adapter;
    }

    public void setupRecycler() {
        Log.d("testZone", "setup recycler view for companies");
        recyclerView = (RecyclerView) rootView.findViewById(Ids.companies_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CompanyAdapter(getActivity(), companies);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Sorts the given list in place in natural String order, so the caller's list is reordered as
     * well.
     */
    private Collection<? extends String> sortCompanies(List<String> companies) {
        Collections.sort(companies);
        return companies;
    }

    /**
     * Rebuilds the adapter's list in place with the sorted companies followed by the blank entry,
     * so [Sony, LG] becomes [LG, Sony, blank]. No change notification is sent here.
     */
    public void updateCompanies(List<String> updatedCompanies) {
        if (!initialized) {
            return;
        }
        this.companies.clear();
        sortCompanies(updatedCompanies);
        companies.addAll(updatedCompanies);
        companies.add(getResources().getString(Strings.blank_company));
    }

    @Override
    public void onItemClick(View view, int position) {
        // First of the two 220 ms delays before the selection is confirmed.
        handler.postDelayed(new CompanyClickRunnable(this, view), 220);
    }
}
