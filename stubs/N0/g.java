// Stand-in for the obfuscated BottomSheetBehavior state-settling runnable: target state b, behaviour e, posted flag c.
package N0;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class g {
    public boolean c;
    public Object e;
    public int b;

    public void a(int state) {
        ((BottomSheetBehavior) e).C(state);
    }
}
