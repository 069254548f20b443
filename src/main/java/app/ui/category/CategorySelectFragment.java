/*
 * Shows the category grid once the app reports ready, then opens the tapped category after a short
 * delay. onAppReady creates the backing list, handler and host before setupGrid, which waits for
 * the grid's first layout to read its height and spacing, binds a CategoryAdapter over that same
 * list, and fills it from RemoteManager. Because the adapter's static field holds this very list
 * object, clearing or refilling it here changes what the grid shows. Destroying the view empties
 * the list, cancels pending taps and drops the view references, while setRetainInstance keeps the
 * instance across configuration changes.
 */
package app.ui.category;

import app.remote.RemoteSession;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.RemoteManager;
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
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectFragment extends BaseRemoteFragment {

    private GridView gridView;

    private NavigationCallbacks host;


    private Handler handler;

    private View rootView;

    private int gridHeight;
    private int gridSpacing;

    private CategoryAdapter adapter;
    private List<String> categories;

    /**
     * Waits 500 ms before navigating; the tag holds the category key set by the adapter, which is
     * saved as the last category before the host opens that screen.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    String clickedCategory = view.getTag().toString();
                    PrefsStore.getInstance().setLastCategory(clickedCategory);
                    host.openFragment(clickedCategory);
                }
            }, 500);

        }
    };

    /**
     * Empties the list through the adapter's static field, which is this fragment's own list once
     * bound; returns early when no adapter has set that field yet.
     */
    private void clearCategories() {
        if (CategoryAdapter.categories == null) {
            return;
        }

        CategoryAdapter.categories.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }

    }

    private void setupGrid() {
        Log.d("test2_", "test2_");
        gridView = (GridView) rootView.findViewById(Ids.categories_gridview);
        // wait for layout so the grid's height is known before sizing the items
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // The view can be destroyed before this posted runnable runs, since onDestroyView
                // nulls gridView.
                if (gridView == null) {
                    return;
                }
                gridHeight = gridView.getHeight();
                gridSpacing = gridView.getVerticalSpacing();
                // Binding must follow the size reads because bindAdapter passes them to
                // setGridSize; the list is still empty here and is filled on the next lines.
                bindAdapter();

                List<String> categories = RemoteManager.getInstance().getCategories();
                setCategories(categories);

                host.setCurrentTag("category_select_frag");

            }
        });
    }

    /**
     * Needs host, categories and gridView already set, so it is only reached through setupGrid
     * after onAppReady.
     */
    private void bindAdapter() {
        RemoteSession session = host.getManager();
        adapter = new CategoryAdapter(getActivity(), categories, session);
        adapter.setGridSize(gridHeight, gridSpacing);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setTextFilterEnabled(true);
        getActivity().registerForContextMenu(gridView);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logTag = CategorySelectFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_category_select, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        clearCategories();
        // A tap's pending navigation would run on a screen that is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        rootView = null;
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Order matters: the runnable posted by setupGrid uses host and the list, so both are created
     * first.
     */
    @Override
    protected void onAppReady() {

        categories = new ArrayList<>();

        handler = new Handler();

        host = (NavigationCallbacks) getActivity();


        setupGrid();

    }

    /**
     * Copies into the list the adapter already holds rather than replacing it, so the adapter sees
     * the new items, and invalidateViews makes the grid rebuild its cells; returns early before
     * onAppReady has created the list.
     */
    public void setCategories(List<String> categories) {
        Log.d("test1_", "test1_");
        if (this.categories == null) {
            return;
        }
        this.categories.clear();
        this.categories.addAll(categories);
        gridView.invalidateViews();
        gridView.invalidate();
    }
}
