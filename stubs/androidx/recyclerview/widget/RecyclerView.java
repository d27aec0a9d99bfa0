// Stand-in for AndroidX RecyclerView: a FrameLayout with a layout manager, the item animator and the posted-animator-runner flag.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public ItemAnimator itemAnimator;
    public boolean postedAnimatorRunner;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    // Stand-in for RecyclerView.LayoutManager: size and padding of the RecyclerView it lays out.
    public abstract static class LayoutManager {
        public RecyclerView recyclerView;
        public int width;
        public int height;

        public int paddingLeft() {
            return recyclerView != null ? recyclerView.getPaddingLeft() : 0;
        }

        public int paddingTop() {
            return recyclerView != null ? recyclerView.getPaddingTop() : 0;
        }

        public int paddingRight() {
            return recyclerView != null ? recyclerView.getPaddingRight() : 0;
        }

        public int paddingBottom() {
            return recyclerView != null ? recyclerView.getPaddingBottom() : 0;
        }

        public void requestLayout() {
            if (recyclerView != null) recyclerView.requestLayout();
        }
    }

    // Stand-in for RecyclerView.ViewHolder: holds its item view.
    public static class ViewHolder {
        public View itemView;
    }

    // Stand-in for RecyclerView.ItemAnimator: the remove, move and change durations in ms.
    public abstract static class ItemAnimator {
        public long removeDuration = 120;
        public long moveDuration = 250;
        public long changeDuration = 250;
    }
}
