/*
 * Acts as a BroadcastReceiver with two modes chosen by kind. With kind 0, every broadcast is
 * passed to a ReceiverRegistration's dispatch(). With any other kind, it drives Bluetooth
 * discovery for a BlueToothPrint activity. When a device is found whose address matches
 * printerAddress, the receiver stores it, stops the scan, closes the progress dialog and starts
 * printing in the background. When discovery finishes, it cleans up, reports that no device was
 * found if none matched, and cancels the activity's result.
 */
package app.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.prodajatabletnova.BlueToothPrint;

import tasks.BackgroundRunnable;

public final class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    // 0 forwards to a ReceiverRegistration; any other value handles Bluetooth discovery for a BlueToothPrint
    public final int kind;

    /**
     * The target is cast on each broadcast according to kind: to a ReceiverRegistration for 0 and
     * to a BlueToothPrint otherwise. A type that does not match fails with ClassCastException,
     * which is thrown outside the try blocks.
     */
    public final Object target;

    public BluetoothDiscoveryReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            case 0:
                ((ReceiverRegistration) this.target).dispatch();
                return;
            default:
                BlueToothPrint self = (BlueToothPrint) this.target;
                try {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only the device whose address matches printerAddress, ignoring case, is
                        // taken; a null device or any other device is ignored.
                        if (device != null && device.getAddress().equalsIgnoreCase(self.printerAddress)) {
                            self.mDevice = device;
                            // Discovery is cancelled as soon as the printer matches, so the scan
                            // does not keep running after the device it needs has been found.
                            self.mBluetoothAdapter.cancelDiscovery();
                            self.progressDialog.dismiss();
                            Toast.makeText(self, device.getName() + " Ispis podataka", Toast.LENGTH_SHORT).show();
                            // The print work runs on a new thread instead of inside onReceive, and
                            // it is given the matched address.
                            new Thread(new BackgroundRunnable(self, self.printerAddress, 7, false)).start();
                            return;
                        }
                        return;
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        try {
                            BluetoothAdapter bluetoothAdapter = self.mBluetoothAdapter;
                            if (bluetoothAdapter != null) {
                                bluetoothAdapter.cancelDiscovery();
                            }
                            // The receiver is removed once discovery ends; an mDevice that is
                            // still null means no match was found, and the search dialog closes.
                            self.unregisterReceiver(self.mReceiver);
                            if (self.mDevice == null) {
                                Toast.makeText(self, "Nema uređaja za ispis", Toast.LENGTH_SHORT).show();
                                self.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e("Class ", "My Exe ", e);
                        }
                        // RESULT_CANCELED is set on every discovery-finished broadcast, even when
                        // a device was matched earlier and even when the cleanup above threw.
                        self.setResult(Activity.RESULT_CANCELED);
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    Log.e("Class  ", "My Exe ", e2);
                    return;
                }
        }
    }
}
