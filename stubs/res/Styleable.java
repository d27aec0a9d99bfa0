// Stand-in for AndroidX coordinatorlayout's R.styleable: CoordinatorLayout_Layout; the app defines only android:layout_gravity of its attributes.
package res;

public final class Styleable {
    public static final int[] CoordinatorLayout = {android.R.attr.layout_gravity, 0, 0, 0, 0, 0, 0};
}
