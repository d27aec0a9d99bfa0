// Stand-in for Material BottomSheetBehavior: its drag helper and state; setStateInternal(state) sets the state.
package com.google.android.material.bottomsheet;

import androidx.customview.widget.ViewDragHelper;

public class BottomSheetBehavior {
    public ViewDragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        this.state = state;
    }

    // Stand-in for BottomSheetBehavior.StateSettlingTracker: target state, behaviour and posted flag of the settling runnable.
    public static class StateSettlingTracker {
        public boolean isContinueSettlingRunnablePosted;
        public BottomSheetBehavior behavior;
        public int targetState;

        public void continueSettlingToState(int state) {
            behavior.setStateInternal(state);
        }
    }
}
