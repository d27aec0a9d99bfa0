// Stand-in for AndroidX ListViewAutoScrollHelper: an AutoScrollHelper that scrolls a list.
package androidx.core.widget;

import android.widget.ListView;

public class ListViewAutoScrollHelper extends AutoScrollHelper {
    public ListView targetList;

    // Whether the list can still scroll in the scroller's direction.
    @Override
    public boolean shouldAnimate() {
        return scroller.targetVelocityY != 0.0F && targetList.canScrollList(scroller.targetVelocityY > 0.0F ? 1 : -1);
    }
}
