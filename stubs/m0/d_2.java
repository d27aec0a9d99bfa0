// Stand-in for the obfuscated DefaultItemAnimator remove listener: at the end the view is restored and the holder leaves the running removals.
package m0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class d_2 extends AnimatorListenerAdapter {
    private final i_2 animator;
    private final U_2 holder;
    private final ViewPropertyAnimator animation;
    private final View view;

    public d_2(i_2 animator, U_2 holder, ViewPropertyAnimator animation, View view) {
        this.animator = animator;
        this.holder = holder;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1.0F);
        animator.q.remove(holder);
    }
}
