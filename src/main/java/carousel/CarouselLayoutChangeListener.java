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
    public final void onLayoutChange(View v, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Relayout is posted only when one of the four edges differs from its old value; posting
        // runs it after the current layout pass rather than inside it.
        if (i != i5 || i2 != i6 || i3 != i7 || i4 != i8) {
            v.post(new LayoutRunnable(this.layoutManager, 1));
        }
    }
}
