// Stand-in for AndroidX RecyclerView: a FrameLayout with a layout manager, the item animator I_3 and the flag j0.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public m0.C_2 I_3;
    public boolean j0;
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
}
