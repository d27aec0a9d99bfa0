/*
 * Short-lived screen started by a USB attach intent. It re-sends the attached device in a
 * broadcast with its own action, so that receivers registered for that action get the device, then
 * finishes at once whether or not the intent matched.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Parcelable;

import app.dialog.BaseActivity;

public class USBspojen extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usbspojen);

        Intent intent = getIntent();
        if (intent != null && intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            // Retrieve the USB device object
            Parcelable deviceParcelable = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            // Broadcast the attached USB device to the rest of the app
            Intent broadcastIntent = new Intent("com.example.ACTION_USB_DEVICE_ATTACHED");
            // The device Parcelable goes on under the same EXTRA_DEVICE key, so receivers read it
            // the same way they would from the system intent.
            broadcastIntent.putExtra(UsbManager.EXTRA_DEVICE, deviceParcelable);
            sendBroadcast(broadcastIntent);
        }
        finish();
    }
}
