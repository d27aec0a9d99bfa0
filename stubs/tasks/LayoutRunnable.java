// Stand-in for the Material carousel's posted relayout runnable: asks the layout manager for a new layout.
package tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutRunnable implements Runnable {
    private final CarouselLayoutManager layoutManager;
    private final int kind;

    public LayoutRunnable(CarouselLayoutManager layoutManager, int kind) {
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public void run() {
        layoutManager.requestLayout();
    }
}
