// Stand-in for AndroidX ExploreByTouchHelper: the host view, its focused virtual views and accessibility events.
package chip;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.NodeInfoWrapper;

public class ExploreTouchHelper {
    public final View view;
    public final AccessibilityManager accessibilityManager;
    // Integer.MIN_VALUE: no virtual view has this focus.
    public int focusId = Integer.MIN_VALUE;
    public int altFocusId = Integer.MIN_VALUE;

    public ExploreTouchHelper(View view) {
        this.view = view;
        this.accessibilityManager = view.getContext().getSystemService(AccessibilityManager.class);
    }

    public NodeInfoWrapper virtualViewNode(int virtualViewId) {
        return new NodeInfoWrapper(new AccessibilityNodeInfo(view, virtualViewId));
    }

    public boolean focus(int virtualViewId) {
        if (altFocusId == virtualViewId) return false;
        altFocusId = virtualViewId;
        return true;
    }

    public boolean clearFocus(int virtualViewId) {
        if (altFocusId != virtualViewId) return false;
        altFocusId = Integer.MIN_VALUE;
        return true;
    }

    /**
     * Unlike ExploreByTouchHelper.sendEventForVirtualView, this sends an event with only its
     * source set, and does not first reject the invalid virtual view id or fill the event from the
     * node.
     */
    public boolean sendEvent(int virtualViewId, int eventType) {
        ViewParent parent = view.getParent();
        if (!accessibilityManager.isEnabled() || parent == null) return false;
        AccessibilityEvent event = new AccessibilityEvent(eventType);
        event.setSource(view, virtualViewId);
        return parent.requestSendAccessibilityEvent(view, event);
    }
}
