package app.layout;

import compat.ViewCompat;
import compat.OnApplyWindowInsetsListener;
import compat.WindowInsetsCompat;
import compat.WindowInsetsInfo;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Stores new window insets on the coordinator and requests a relayout, only when the insets
 * changed.
 */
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
		// Equal insets return straight away, so repeated dispatches cause no relayout.
		if (!Objects.equals(coord.o, insets))
		{
			coord.o = insets;
			coord.p = insets.d() > 0;
			// Drawing is skipped only when insets.d() is not positive and there is no background.
			coord.setWillNotDraw(!coord.p && coord.getBackground() == null);
			WindowInsetsInfo insetInfo = insets.a;
			if (!insetInfo.m())
				for (int i = 0, childCount = coord.getChildCount(); i < childCount; ++i)
				{
					View child = coord.getChildAt(i);
					WeakHashMap viewMap = ViewCompat.a;
					if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams) child.getLayoutParams()).behavior != null && insetInfo.m())
						break;
				}
			coord.requestLayout();
		}
		// The insets are returned as they came in, not consumed.
		return insets;
	}
}
