// Stand-in for AndroidX AppCompat ToolbarActionBar: its window callback and the options menu that getMenu() returns.
package androidx.appcompat.app;

import android.view.Menu;

import androidx.appcompat.view.WindowCallbackWrapper;

public class ToolbarActionBar {
    public WindowCallbackWrapper windowCallback;
    public Menu menu;

    public Menu getMenu() {
        return menu;
    }
}
