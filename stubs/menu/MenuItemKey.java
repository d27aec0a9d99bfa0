// Stand-in for AndroidX SupportMenuItem: a menu item of the support library.
package menu;

import android.view.MenuItem;

public interface MenuItemKey extends MenuItem {
}
