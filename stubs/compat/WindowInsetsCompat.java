// Stand-in for AndroidX WindowInsetsCompat: wraps platform insets; getSystemWindowInsetTop() is the top system window inset.
package compat;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsetsInfo impl;

    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = new WindowInsetsInfo(insets);
    }

    public int getSystemWindowInsetTop() {
        return impl.insets.getSystemWindowInsetTop();
    }
}
