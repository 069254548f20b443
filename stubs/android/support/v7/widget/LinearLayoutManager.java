package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager, which isn't served: the type that
 * material-dialogs' dialog class names, so that its input dialog loads (only its list dialogs make one).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The context is ignored and nothing is laid out, unlike the support class, which lays out the
     * list items.
     */
    public LinearLayoutManager(Context context) {
    }
}
