package app.printing;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import app.handlers.ProgressDialogRunnable;
import text.encoding.EscPosText;

/**
 * Ispis na Bluetooth pisač: spaja se na pisač (SPP), šalje tekst kao ESC/POS bajtove i za to
 * vrijeme na zaslonu activity (BlueToothPrint) prikazuje dijalog napretka.
 */
public final class PrintTask {
    /** Serial Port Profile, the RFCOMM service of ESC/POS Bluetooth printers. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Activity activity;

    public PrintTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on a worker thread; the progress dialog is shown and dismissed on the UI thread. */
    public final void print(BluetoothDevice device, String text) {
        activity.runOnUiThread(new ProgressDialogRunnable(this, 0));
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            // ESC @ (naredba 8) inicijalizira pisač prije teksta
            out.write(EscPosText.toCp1250Bytes(new EscPosText().controlSequence(8) + text));
            out.flush();
        } catch (IOException e) {
            Log.e("Class ", "My Exe ", e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e("Class ", "My Exe ", e);
                }
            }
            activity.runOnUiThread(new ProgressDialogRunnable(this, 1));
        }
    }
}
