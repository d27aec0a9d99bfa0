// Stand-in for AndroidX SnapHelper: its RecyclerView and the distance that snaps a view to the start.
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SnapCalculator {
    public RecyclerView recyclerView;

    public int[] distanceToSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[] {targetView.getLeft() - layoutManager.paddingLeft(), targetView.getTop() - layoutManager.paddingTop()};
    }
}
