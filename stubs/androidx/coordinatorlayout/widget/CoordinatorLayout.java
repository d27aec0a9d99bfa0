// Stand-in for AndroidX CoordinatorLayout: last insets o, their draw flag p, behaviour-class lookup statics; p(type) relays out children.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import compat.WindowInsetsCompat;

public class CoordinatorLayout extends FrameLayout {
    public static final String u_3 = CoordinatorLayout.class.getPackage().getName();
    public static final Class[] v = {Context.class, AttributeSet.class};
    public static final ThreadLocal w = new ThreadLocal();
    public WindowInsetsCompat o;
    public boolean p;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public void p(int type) {
        requestLayout();
    }
}
