/*
 * Caches a device row's name and address views between getView calls.
 */
package app.handlers;

import android.widget.TextView;

public final class DeviceRowHolder
{

    public TextView nameView;
    public TextView addressView;

}
