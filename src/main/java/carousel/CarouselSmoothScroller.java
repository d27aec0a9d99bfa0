/*
 * Smooth scroller with two behaviours chosen by kind, each reading target as a different type.
 * Kind 0 treats target as a CarouselLayoutManager and computes no movement of its own. Kind 1
 * treats target as a SnapCalculator: it slows per-pixel speed, caps scroll time, and supplies its
 * own snap distance and duration once the target view is found. Every other kind falls through to
 * ScrollerBase.
 */
package carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import recycler.ScrollerBase;
import recycler.SnapCalculator;
import scroll.ScrollAction;

// kind 0 scrolls a carousel, kind 1 scrolls to a snap position
public final class CarouselSmoothScroller extends ScrollerBase {
    public final int kind;
    public final Object target;

    public CarouselSmoothScroller(int kind, Context context, Object target) {
        super(context);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public int calculateDx(View targetView, int snapPreference) {
        switch (kind) {
            // The cast and getClass call fail at once with ClassCastException or
            // NullPointerException if target is not a CarouselLayoutManager; the offset is always
            // 0.
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                return 0;
            default:
                return super.calculateDx(targetView, snapPreference);
        }
    }

    @Override
    public int calculateDy(View targetView, int snapPreference) {
        switch (kind) {
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                return 0;
            default:
                return super.calculateDy(targetView, snapPreference);
        }
    }

    @Override
    public float speedPerPixel(DisplayMetrics metrics) {
        switch (kind) {
            case 1:
                // Scales with density; for example, 100/160 = 0.625 at 160 dpi and 0.3125 at 320
                // dpi.
                return 100.0F / metrics.densityDpi;
            default:
                return super.speedPerPixel(metrics);
        }
    }

    @Override
    public int timeForScrolling(int distance) {
        switch (kind) {
            case 1:
                // Caps any single step at 100, so long distances still finish quickly.
                return Math.min(100, super.timeForScrolling(distance));
            default:
                return super.timeForScrolling(distance);
        }
    }

    @Override
    public PointF scrollVector(int targetPosition) {
        switch (kind) {
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                return null;
            default:
                return super.scrollVector(targetPosition);
        }
    }

    @Override
    public void onTargetFound(View targetView, ScrollAction action) {
        switch (kind) {
            case 1: {
                SnapCalculator snap = (SnapCalculator) this.target;
                int[] distances = snap.distanceToSnap(snap.recyclerView.getLayoutManager(), targetView);
                int dx = distances[0];
                int dy = distances[1];
                // Uses the larger axis distance and calls the capped timeForScrolling, then
                // divides by 0.3356 and rounds up. A capped 100 gives 100 / 0.3356 ≈ 297.97, so
                // 298.
                int time = (int) Math.ceil(timeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                // When time is 0, the action is left untouched and changed keeps its previous
                // value.
                if (time > 0) {
                    DecelerateInterpolator interpolator = this.decelerateInterpolator;
                    action.dx = dx;
                    action.dy = dy;
                    action.duration = time;
                    action.interpolator = interpolator;
                    action.changed = true;
                }
                return;
            }
            default:
                super.onTargetFound(targetView, action);
        }
    }
}
