/*
 * Answers accessibility queries and actions for a Chip's virtual views by delegating to an
 * ExploreTouchHelper host. Node info is copied from the host, and focus lookups read the host's
 * two focus ids. performAction applies focus changes to the host's state, then casts the host to
 * ChipExploreHelper to run clicks on the chip or its close icon. Integer.MIN_VALUE marks that no
 * virtual view holds a focus.
 */
package chip;

import accessibility.NodeInfoWrapper;
import chiptouch.ChipExploreHelper;
import core.VirtualViewHelper;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;


public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final ExploreTouchHelper host;

    public ChipAccessibilityHelper(ExploreTouchHelper host) {
        super( 3);
        this.host = host;
    }

    @Override
    public final NodeInfoWrapper createNodeInfo(int virtualViewId) {
        // obtain(info) returns a copy, so changes to the returned node do not touch the host's
        // node.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host.virtualViewNode(virtualViewId).info);
        return new NodeInfoWrapper(info);
    }

    @Override
    public final NodeInfoWrapper findFocus(int focus) {
        int focusedId;
        if (focus == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) {
            focusedId = host.focusId;
        } else {
            focusedId = host.altFocusId;
        }

        // Integer.MIN_VALUE means nothing holds that focus, so no node is built.
        if (focusedId == Integer.MIN_VALUE) {
            return null;
        }
        return createNodeInfo(focusedId);
    }

    @Override
    public final boolean performAction(int id, int action, Bundle args) {
        boolean handled = false;
        ExploreTouchHelper host = this.host;
        View view = host.view;
        // -1 addresses the host view itself
        if (id == -1) {
            return view.performAccessibilityAction(action, args);
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_FOCUS:
                return host.focus(id);
            case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS:
                return host.clearFocus(id);
            case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                AccessibilityManager am = host.accessibilityManager;
                // Accessibility focus is granted only while touch exploration is on. Asking again
                // for the id that already holds it returns false and sends no events.
                if (am.isEnabled() && am.isTouchExplorationEnabled()) {
                    int previousId = host.focusId;
                    if (previousId != id) {
                        // The old holder is cleared and reported before the new one is set, so
                        // services see FOCUS_CLEARED and then FOCUSED; invalidate makes the view
                        // redraw.
                        if (previousId != Integer.MIN_VALUE) {
                            host.focusId = Integer.MIN_VALUE;
                            host.view.invalidate();
                            host.sendEvent(previousId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        }
                        host.focusId = id;
                        view.invalidate();
                        host.sendEvent(id, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        return true;
                    }
                }
                return false;
            case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                // Only the current holder can be cleared; any other id returns false.
                if (host.focusId == id) {
                    host.focusId = Integer.MIN_VALUE;
                    view.invalidate();
                    host.sendEvent(id, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                    return true;
                }
                return false;
        }

        // Throws ClassCastException if the host is not a ChipExploreHelper.
        ChipExploreHelper chip = (ChipExploreHelper) host;
        if (action != AccessibilityNodeInfo.ACTION_CLICK) {
            // Unsupported action.
            return handled;
        }
        Chip chipView = chip.chip;
        // Id 0 clicks the whole chip through performClick, id 1 runs the close-icon path, and any
        // other id returns false.
        if (id == 0) {
            return chipView.performClick();
        } else if (id == 1) {
            chipView.playSoundEffect(SoundEffectConstants.CLICK);
            View.OnClickListener closeClickListener =
                    chipView.onCloseIconClickListener;
            // The action counts as handled only when a close listener exists. The sound plays
            // either way, and the click event for virtual id 1 is sent whenever touchHelperEnabled
            // is set.
            if (closeClickListener != null) {
                closeClickListener.onClick(chipView);
                handled = true;
            }
            if (chipView.touchHelperEnabled) {
                chipView.touchHelper.sendEvent(1, AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            return handled;
        }
        return handled;
    }
}
