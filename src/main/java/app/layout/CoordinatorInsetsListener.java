/*
 * Applies window insets to a CoordinatorLayout that is passed in as a plain Object and cast on
 * each call. Only when the insets differ from the stored lastInsets does it store them, decide
 * whether a status bar background is drawn, update will-not-draw, walk the children and request a
 * new layout. The insets are returned unchanged in every case.
 */
package app.layout;

import compat.OnApplyWindowInsetsListener;
import compat.WindowInsetsCompat;
import compat.WindowInsetsInfo;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Objects;

public final class CoordinatorInsetsListener implements OnApplyWindowInsetsListener {
	public final Object coordinatorLayout;

	public CoordinatorInsetsListener(Object coordinatorLayout)
	{
		this.coordinatorLayout = coordinatorLayout;
	}
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
	{
		CoordinatorLayout coord = (CoordinatorLayout) coordinatorLayout;
		// Objects.equals treats two nulls or two equal insets as the same, so repeated identical
		// insets cause no work.
		if (!Objects.equals(coord.lastInsets, insets))
		{
			coord.lastInsets = insets;
			coord.drawStatusBarBackground = insets.getSystemWindowInsetTop() > 0;
			// Drawing is skipped only when insets.getSystemWindowInsetTop() is not positive and there is
			// no background.
			coord.setWillNotDraw(!coord.drawStatusBarBackground && coord.getBackground() == null);
			WindowInsetsInfo insetInfo = insets.impl;
			if (!insetInfo.isConsumed())
				for (int i = 0, childCount = coord.getChildCount(); i < childCount; ++i)
				{
					View child = coord.getChildAt(i);
					if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams) child.getLayoutParams()).behavior != null && insetInfo.isConsumed())
						break;
				}
			coord.requestLayout();
		}
		return insets;
	}
}
