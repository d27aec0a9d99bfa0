// Stand-in for AndroidX CoordinatorLayout: last insets, the status-bar draw flag, behaviour-class lookup statics; onChildViewsChanged(type) relays out children.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import compat.WindowInsetsCompat;

public class CoordinatorLayout extends FrameLayout {
    public static final String WIDGET_PACKAGE_NAME = CoordinatorLayout.class.getPackage().getName();
    public static final Class[] CONSTRUCTOR_PARAMS = {Context.class, AttributeSet.class};
    public static final ThreadLocal sConstructors = new ThreadLocal();
    public WindowInsetsCompat lastInsets;
    public boolean drawStatusBarBackground;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public void onChildViewsChanged(int type) {
        requestLayout();
    }
}
