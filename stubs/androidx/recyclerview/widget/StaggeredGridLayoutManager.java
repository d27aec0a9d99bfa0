// Stand-in for AndroidX StaggeredGridLayoutManager: A0() checks for gaps between spans; it lays out no spans, so it finds none.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public boolean A0() {
        return false;
    }
}
