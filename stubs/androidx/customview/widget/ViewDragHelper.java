// Stand-in for AndroidX ViewDragHelper: setDragState() sets the drag state; continueSettling() tells whether it is still settling (state 2).
package androidx.customview.widget;

public class ViewDragHelper {
    public int dragState;

    public boolean continueSettling(boolean deferCallbacks) {
        return dragState == 2;
    }

    public void setDragState(int state) {
        dragState = state;
    }
}
