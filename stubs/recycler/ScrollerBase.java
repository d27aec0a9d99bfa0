// Stand-in for AndroidX LinearSmoothScroller: scroll speed and time, and the action taken when the target view is found.
package recycler;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import scroll.ScrollAction;

public abstract class ScrollerBase {
    public final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final DisplayMetrics metrics;

    public ScrollerBase(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    // Offsets to the target view; this stand-in has no layout to measure them in.
    public int calculateDx(View targetView, int snapPreference) {
        return 0;
    }

    public int calculateDy(View targetView, int snapPreference) {
        return 0;
    }

    public float speedPerPixel(DisplayMetrics metrics) {
        return 25.0F / metrics.densityDpi;
    }

    public int timeForScrolling(int distance) {
        return (int) Math.ceil(Math.abs(distance) * speedPerPixel(metrics));
    }

    public PointF scrollVector(int targetPosition) {
        return null;
    }

    public void onTargetFound(View targetView, ScrollAction action) {
        int dx = calculateDx(targetView, 0);
        int dy = calculateDy(targetView, 0);
        int time = timeForScrolling((int) Math.sqrt(dx * dx + dy * dy));
        if (time > 0) {
            action.dx = -dx;
            action.dy = -dy;
            action.duration = time;
            action.interpolator = decelerateInterpolator;
            action.changed = true;
        }
    }
}
