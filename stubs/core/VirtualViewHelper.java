// Stand-in for AndroidX AccessibilityNodeProviderCompat: node info, focus and actions of virtual views.
package core;

import android.os.Bundle;

import accessibility.NodeInfoWrapper;

public abstract class VirtualViewHelper {
    public final int kind;

    public VirtualViewHelper(int kind) {
        this.kind = kind;
    }

    public abstract NodeInfoWrapper createNodeInfo(int virtualViewId);

    public abstract NodeInfoWrapper findFocus(int focus);

    public abstract boolean performAction(int virtualViewId, int action, Bundle args);
}
