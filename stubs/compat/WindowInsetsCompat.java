// Stand-in for AndroidX WindowInsetsCompat: wraps platform insets; d() is the top system window inset.
package compat;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsetsInfo a;

    public WindowInsetsCompat(WindowInsets insets) {
        this.a = new WindowInsetsInfo(insets);
    }

    public int d() {
        return a.insets.getSystemWindowInsetTop();
    }
}
