// Stand-in for AndroidX OnApplyWindowInsetsListener.
package compat;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
