/*
 * Before each draw pass, tells the CoordinatorLayout its child views changed, with code 0, and
 * always lets the draw proceed.
 */
package app.layout;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final CoordinatorLayout layout;
	public CoordinatorPreDrawListener(CoordinatorLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onPreDraw() {
		this.layout.onChildViewsChanged(0);
		return true;
	}

}
