package android.support.v7.widget;

/**
 * Stand-in for the support library's RecyclerView, which isn't served: only the types that
 * material-dialogs' classes name, so that its input dialog runs (its list dialogs need the real one).
 */
public class RecyclerView {
    public abstract static class Adapter<VH extends ViewHolder> {
    }

    public abstract static class ViewHolder {
    }

    public abstract static class LayoutManager {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
