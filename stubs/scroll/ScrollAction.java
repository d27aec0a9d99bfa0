// Stand-in for RecyclerView.SmoothScroller.Action: the scroll to run next and whether it changed.
package scroll;

import android.view.animation.Interpolator;

public class ScrollAction {
    public int dx;
    public int dy;
    public int duration;
    public Interpolator interpolator;
    public boolean changed;
}
