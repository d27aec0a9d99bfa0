/*
 * Manages a lazily created BluetoothDiscoveryReceiver of kind 0 and registers it with the host's
 * context using the subclass's intent filter, so matching broadcasts call dispatch(). The
 * wrapMenuItem method reuses the same host and receiver fields as a key-to-wrapper cache and as a
 * Context.
 */
package app.dialog;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import maps.KeyValueMap;
import menu.MenuItemKey;
import wrapper.MenuItemWrapper;

public abstract class ReceiverRegistration {

    public Object host;

    public Object receiver;

    public ReceiverRegistration(Context context) {
        this.receiver = context;
    }

    public ReceiverRegistration(ActivityHost activityHost) {
        this.host = activityHost;
    }

    public abstract void dispatch();

    public abstract int flags();

    public abstract IntentFilter intentFilter();

    public void register() {
        // Any earlier registration is removed first, so calling register twice leaves one receiver
        // registered. An empty filter leaves nothing registered.
        unregister();
        IntentFilter f = intentFilter();
        if (f.countActions() == 0) {
            return;
        }
        if (this.receiver == null) {
            this.receiver = new BluetoothDiscoveryReceiver(this, 0);
        }
        ((ActivityHost) this.host).context.registerReceiver((BluetoothDiscoveryReceiver) this.receiver, f);
    }

    public MenuItem wrapMenuItem(MenuItem item) {
        if (!(item instanceof MenuItemKey)) {
            return item;
        }
        MenuItemKey key = (MenuItemKey) item;
        // Wrappers are cached per key, so repeated calls with the same MenuItemKey return the same
        // MenuItemWrapper instance.
        if (((KeyValueMap) this.host) == null) {
            this.host = new KeyValueMap();
        }
        MenuItem wrappedItem = (MenuItem) ((KeyValueMap) this.host).getOrDefault(key, null);
        if (wrappedItem == null) {
            wrappedItem = new MenuItemWrapper((Context) this.receiver, key);
            ((KeyValueMap) this.host).put(key, wrappedItem);
        }
        return wrappedItem;
    }

    public void unregister() {
        BluetoothDiscoveryReceiver receiver2 = (BluetoothDiscoveryReceiver) this.receiver;
        if (receiver2 != null) {
            try {
                ((ActivityHost) this.host).context.unregisterReceiver(receiver2);
            } catch (IllegalArgumentException e) {
            }
            this.receiver = null;
        }
    }
}
