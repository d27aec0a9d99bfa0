// Stand-in for AndroidX AccessibilityNodeInfoCompat: wraps a platform AccessibilityNodeInfo.
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
