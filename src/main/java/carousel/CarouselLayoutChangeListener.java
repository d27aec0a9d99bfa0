/*
 * Watches a view's bounds and posts a LayoutRunnable for the carousel layout manager onto the
 * view's message queue, but only when at least one of the four edges moved. The work then runs
 * after the current layout pass instead of inside it.
 */
package carousel;

import tasks.LayoutRunnable;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements android.view.View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutChangeListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            v.post(new LayoutRunnable(this.layoutManager, 1));
        }
    }
}
