// Stand-in for AndroidX CoordinatorLayout.Behavior: remembers the layout params it is attached to.
package app.layout;

public abstract class CoordinatorBehavior {
    public CoordinatorLayoutParams params;

    public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
        this.params = params;
    }
}
