// Stand-in for AndroidX StaggeredGridLayoutManager: checkForGaps() checks for gaps between spans; it lays out no spans, so it finds none.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public boolean checkForGaps() {
        return false;
    }
}
