// Stand-in for the obfuscated RecyclerView FastScroller: its animation state A and animator z.
package m0;

import android.animation.ValueAnimator;

public class l_2 {
    public int A;
    public final ValueAnimator z = ValueAnimator.ofFloat(0.0F, 1.0F);
}
