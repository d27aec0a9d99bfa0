// Stand-in for AndroidX WindowInsetsCompat.Impl: the platform insets; isConsumed() tells whether they are consumed.
package compat;

import android.view.WindowInsets;

public final class WindowInsetsInfo {
    public final WindowInsets insets;

    public WindowInsetsInfo(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}
