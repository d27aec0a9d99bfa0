// Stand-in for AndroidX RecyclerView's FastScroller: its animation state and show/hide animator.
package androidx.recyclerview.widget;

import android.animation.ValueAnimator;

public class FastScroller {
    public int animationState;
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
}
