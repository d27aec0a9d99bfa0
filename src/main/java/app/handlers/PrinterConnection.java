/*
 * Holds a USB printer connection in loosely typed public fields, and the same fields also serve as
 * properties for building a datatransport EventInternal. connect finds the device by vendor and
 * product id, walks its interfaces for a bulk OUT endpoint and stores that interface and endpoint.
 * It then hands this object to a BackgroundTask of kind 18 on a new thread: at once when
 * permission is already held, or from a one-shot broadcast receiver once the user's answer
 * arrives. build and addMetadata read the same fields as other types, treating device as a
 * metadata map and the rest as event properties.
 */
package app.handlers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.Toast;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;

import app.dialog.ActionHandler;
import app.task.BackgroundTask;

import java.util.HashMap;
import java.util.Iterator;

public final class PrinterConnection {
    /**
     * Fields are typed Object because build casts them to different types than the ones connect
     * stores.
     */
    public Object context;
    public Object device;
    public Object permissionIntent;
    public Object connectionListener;
    public Object usbManager;
    public Object usbInterface;
    public Object endpoint;
    public String log;
    public byte[] response;
    public Object extra;

    /**
     * Starts the printing role with an empty log and no device, interface, endpoint or response.
     */
    public PrinterConnection() {
        log = "";
        device = null;
        usbInterface = null;
        endpoint = null;
        response = null;
    }

    /**
     * Leaves every field null, log included, which build reports as a missing transportName.
     */
    public PrinterConnection(int i) {}

    /**
     * Needs a Context; the outcome is not returned but shows up in the endpoint field, the log
     * text or a toast.
     */
    public void connect(Context context_) {

        context = context_;
        // Kept only in a field; this method does not use the handler afterwards.
        connectionListener = new ActionHandler(this, 8);

        usbManager = (UsbManager) ((Context) context).getSystemService(Context.USB_SERVICE);
        // The broadcast action must match the filter in registerPermissionReceiver. FLAG_IMMUTABLE
        // meets the rule, from API 31, that a PendingIntent states its mutability.
        permissionIntent = PendingIntent.getBroadcast((Context) context, 0, new Intent("com.example.usbdetect.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);

        usbInterface = null;
        endpoint = null;


        //mapa USB uredjaja
        if (device == null) {

            UsbManager usbman = (UsbManager) ((Context) context).getSystemService(Context.USB_SERVICE);
            usbManager = usbman;

            //LISTA USB UREDAJA
            HashMap<String, UsbDevice> deviceList = usbman.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            while (deviceIterator.hasNext()) {

                UsbDevice usbDevice = deviceIterator.next();
                // When several devices match, the last one iterated is kept.
                if ((usbDevice.getVendorId() == 0x0483) && (usbDevice.getProductId() == 0x5740)) {
                    device = usbDevice;
                }
            }
        }

        //dohvat USB uredjaja
        if (device == null) {

            // prikaz obavijesti
            Toast.makeText((Context) context, "Nema priključenog USB pisača!", Toast.LENGTH_LONG).show();
            return;
        }

        // Appends, so repeated connect calls keep growing the log.
        this.log += "INFACE(0) count: " + String.valueOf(((UsbDevice) device).getInterfaceCount()) + "\n";

        for (int iInterface = 0; iInterface < ((UsbDevice) device).getInterfaceCount(); iInterface++) {

            UsbInterface usbInterface = ((UsbDevice) device).getInterface(iInterface);

            int usbEndpointCount = usbInterface.getEndpointCount();

            // Interfaces with fewer than two endpoints cannot hold both a write and a read
            // endpoint and are skipped.
            if (usbEndpointCount >= 2) {

                UsbEndpoint usbEndpointWrite = null;
                UsbEndpoint usbEndpointRead = null;

                for (int iEndpoint = 0; iEndpoint < usbEndpointCount; iEndpoint++) {

                    // Only bulk endpoints count. Each bulk OUT endpoint found checks permission
                    // and may start its own print thread, so two such endpoints would start two.
                    if (usbInterface.getEndpoint(iEndpoint).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (usbInterface.getEndpoint(iEndpoint).getDirection() == UsbConstants.USB_DIR_OUT) {
                            usbEndpointWrite = usbInterface.getEndpoint(iEndpoint);

                            //Zatraži dopuštenje za čitanje i pisanje; ispis kreće kad stigne odgovor
                            boolean permitted = ((UsbManager) usbManager).hasPermission((UsbDevice) device);
                            // The receiver is registered before the request is made, so the answer
                            // is already being listened for.
                            if (!permitted) {
                                registerPermissionReceiver();
                                ((UsbManager) usbManager).requestPermission((UsbDevice) device, (PendingIntent) permissionIntent);
                            }
                            // Set before the thread is created, because the task receives this
                            // object and reads the interface and endpoint from it.
                            this.usbInterface = usbInterface;
                            endpoint = usbEndpointWrite;
                            try {

                                BackgroundTask backgroundTask = new BackgroundTask(this, 18);
                                Thread backgroundThread = new Thread(backgroundTask);
                                // Without permission the thread is built but never started; the
                                // receiver starts a new one after a grant.
                                if (permitted)
                                    backgroundThread.start();

                            } catch (Exception e) {

                                // Replaces the whole log with the error text instead of appending
                                // to it.
                                log = "GreŠka 1: " + e.getMessage();
                            }
                        } else if (usbInterface.getEndpoint(iEndpoint).getDirection() == UsbConstants.USB_DIR_IN) {
                            usbEndpointRead = usbInterface.getEndpoint(iEndpoint);
                        }
                    }
                }

                // Runs after the whole endpoint scan and repeats the assignment only when the
                // interface also has a bulk IN endpoint; a later interface overwrites an earlier
                // pick.
                if (usbEndpointWrite != null && usbEndpointRead != null) {

                    this.usbInterface = usbInterface;
                    endpoint = usbEndpointWrite;
                }
            }
        }
    }

    /** The user's answer to the permission request: the print starts only if access was granted. */
    private void registerPermissionReceiver() {
        // Each registration builds a new receiver, so one is added per permission request.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregisters on the first broadcast it gets, so each receiver handles exactly one
                // answer, granted or denied.
                c.unregisterReceiver(this);
                // The grant is read back from UsbManager rather than from the intent's extras.
                if (((UsbManager) usbManager).hasPermission((UsbDevice) device))
                    new Thread(new BackgroundTask(PrinterConnection.this, 18)).start();
            }
        };
        // Registered with the application, so the answer still arrives after the screen has closed.
        Context app = ((Context) context).getApplicationContext();
        IntentFilter filter = new IntentFilter("com.example.usbdetect.USB_PERMISSION");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
        // this receiver; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33)
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            app.registerReceiver(receiver, filter);
    }

    /**
     * Treats device as the metadata map and throws IllegalStateException while it is null.
     */
    public void addMetadata(String key, String value) {

        HashMap autoMetadata = (HashMap) this.device;
        if (autoMetadata == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        autoMetadata.put(key, value);
    }

    /**
     * Collects the names of every unset required property before failing; for example, null log
     * and null device give "Missing required properties: transportName autoMetadata".
     */
    public EventInternal build() {

        String str;
        if (log == null) {
            str = " transportName";
        } else {
            str = "";
        }
        if (usbManager == null) {
            str = str.concat(" encodedPayload");
        }
        if (connectionListener == null) {
            str = str.concat(" eventMillis");
        }
        if (context == null) {
            str = str.concat(" uptimeMillis");
        }
        if (device == null) {
            str = str.concat(" autoMetadata");
        }

        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        // permissionIntent, usbInterface, endpoint, response and extra are not checked and may be
        // null; the other fields are cast to the event's types.
        return new EventInternal(
                log,
                (Integer) permissionIntent,
                (EncodedPayload) usbManager,
                (Long) connectionListener,
                (Long) context,
                (HashMap) device,
                (Integer) usbInterface,
                (String) endpoint,
                response,
                (byte[]) extra);
    }
}
