// Stand-in for AndroidX MenuItemWrapperICS: a platform menu item with the wrapped item's group, id, order and title.
package wrapper;

import android.content.Context;

import com.android.internal.view.menu.ActionMenuItem;

import menu.MenuItemKey;

public class MenuItemWrapper extends ActionMenuItem {
    public MenuItemWrapper(Context context, MenuItemKey item) {
        super(context, item.getGroupId(), item.getItemId(), 0, item.getOrder(), item.getTitle());
    }
}
