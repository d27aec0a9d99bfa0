// Stand-in for AndroidX AppCompat MenuBuilder: item-change dispatching stopped and started again.
package androidx.appcompat.view.menu;

public class MenuBuilder {
    public boolean preventDispatchingItemsChanged;

    public void stopDispatchingItemsChanged() {
        preventDispatchingItemsChanged = true;
    }

    public void startDispatchingItemsChanged() {
        preventDispatchingItemsChanged = false;
    }
}
