// Stand-in for AndroidX AutoScrollHelper: the frame loop's flags, its scroller and the target view.
package androidx.core.widget;

import android.view.View;

public abstract class AutoScrollHelper {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public ClampedScroller scroller;
    public View target;

    public abstract boolean shouldAnimate();

    // Stand-in for AutoScrollHelper.ClampedScroller: start, stop and last-frame times, ramp-down (ms), stop value and velocity.
    public static class ClampedScroller {
        public long startTime;
        public long stopTime;
        public long deltaTime;
        public int effectiveRampDown;
        public float stopValue;
        public float targetVelocityY;

        // Scroll value at a time: none before the start, then the stop value.
        public float getValueAt(long time) {
            return time < startTime ? 0.0F : stopValue;
        }
    }
}
