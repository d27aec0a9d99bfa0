// Stand-in for Material CarouselLayoutManager: its orientation helper; isHorizontal() tells whether it is horizontal.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public final OrientationHelper q = new OrientationHelper(this);

    public boolean isHorizontal() {
        return q.kind == 0;
    }

    // Stand-in for Material CarouselOrientationHelper: orientation kind (0 horizontal) and the layout manager it measures.
    public static final class OrientationHelper {
        public int kind;
        public final CarouselLayoutManager layoutHelper;

        OrientationHelper(CarouselLayoutManager layoutHelper) {
            this.layoutHelper = layoutHelper;
        }
    }
}
