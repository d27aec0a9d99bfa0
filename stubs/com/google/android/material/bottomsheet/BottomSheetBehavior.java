// Stand-in for Material BottomSheetBehavior: its drag helper M and state L; C(state) sets the state.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public Q.e_2 M;
    public int L;

    public void C(int state) {
        L = state;
    }
}
