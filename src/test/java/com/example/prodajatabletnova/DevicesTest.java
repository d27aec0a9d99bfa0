/*
 * Tests printer choice, Bluetooth and USB printing, receipt text encoding, the USB attach handler
 * and the print web page. The Bluetooth tests wire a shadow adapter with a bonded device, and what
 * the app writes to that device's RFCOMM socket is read back from its output sink. The USB tests
 * add a shadow device built by usbPrinter and follow the result through toasts and
 * FiscalUtils.usbPrintLog. FiscalUtils' static fields outlive a test, so setUp and the tests reset
 * the ones they rely on: noCroatianLetters, printerMac and usbPrintLog. The choices in the
 * printer-type dialog are reached by index, and the indices used are 0 for none, 1 for Bluetooth,
 * and 2 and 4 for USB.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.clickPreference;
import static com.example.prodajatabletnova.TakingsTest.idle;
import static com.example.prodajatabletnova.TakingsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.FiscalUtils;
import app.printing.PrintTask;
import text.encoding.EscPosText;

/** Printers, USB attach and the print page, and the rules they rest on. */
@RunWith(AppTestRunner.class)
public class DevicesTest {
    /**
     * The address the chosen Bluetooth printer is expected to have; the ignored device below
     * differs from it only in its last two bytes.
     */
    static final String MAC = "00:11:22:33:AA:BB";
    Application app;
    BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions are granted and the adapter is turned on, so the screens get
        // past their permission and enabled checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Static settings from an earlier test would change the printed bytes and the device
        // matching, so both are reset before each test.
        FiscalUtils.noCroatianLetters = false;
        FiscalUtils.printerMac = "";
    }

    static void choosePrinterType(Parametri screen, int index) {
        // Opens the "pos_pisac" list dialog and taps an entry by position, so the index picks the
        // printer type.
        clickPreference(screen, "pos_pisac");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    SharedPreferences prefs() {
        // NetPlusReg is the preference file the app keeps PrinterTip and pubPrinterMAC in.
        return app.getSharedPreferences("NetPlusReg", 0);
    }

    @Test
    public void bluetoothPrinterChosenInParametriPrintsReceiptText() throws Exception {
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("POS pisač");
        // Only bonded devices are listed, so the printer is bonded before the list screen opens.
        shadowOf(adapter).setBondedDevices(Set.of(printer));

        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();
        choosePrinterType(parametri, 1); // "Bluetooth pisač 1"
        Intent next = shadowOf(parametri).getNextStartedActivity();
        assertEquals(BlueToothUredjaji.class.getName(), next.getComponent().getClassName());

        BlueToothUredjaji devices = Robolectric.buildActivity(BlueToothUredjaji.class, next).setup().get();
        ListView list = devices.findViewById(R.id.listBtUredjaji);
        shadowOf(list).populateItems();
        assertEquals("POS pisač", ((TextView) list.getChildAt(0).findViewById(R.id.btpIme)).getText().toString());
        // Tapping the first row picks the printer: a toast names it, the list closes and type "1"
        // is stored.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Odabrani pisač: POS pisač", ShadowToast.getTextOfLatestToast());
        assertTrue(devices.isFinishing());
        assertEquals("1", prefs().getString("PrinterTip", null));

        // the next start of the app reads the chosen printer back
        FiscalUtils.printerMac = "";
        Robolectric.buildActivity(DatabaseDemo.class).setup();
        assertEquals(MAC, FiscalUtils.printerMac);

        String text = "Racun 1/PRO1/1\nUKUPNO EUR: 12,50\n";
        Intent print = new Intent(app, BlueToothPrint.class).putExtra("tekst", text);
        Robolectric.buildActivity(BlueToothPrint.class, print).setup();
        // The discovery broadcast names the chosen printer, so BlueToothPrint connects and sends
        // the text.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        idle();
        // The bytes expected are ESC @ followed by the text; the text is plain ASCII, so one byte
        // per character. With 30 characters that makes 32 bytes.
        byte[] expected = ("\u001b@" + text).getBytes("US-ASCII");
        assertArrayEquals(expected, printed(printer, expected.length));
    }

    /** What the printer received over its RFCOMM socket (waits for the print thread). */
    static byte[] printed(BluetoothDevice printer, int length) throws Exception {
        // Printing runs on its own thread, so the sink is polled every 20 ms for at most 20
        // seconds until length bytes have arrived.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(PrintTask.SPP_UUID)).getOutputStreamSink();
        long deadline = System.currentTimeMillis() + 20000;
        while (sink.available() < length && System.currentTimeMillis() < deadline) Thread.sleep(20);
        // All bytes that have arrived are returned, so a short or long print fails the caller's
        // array comparison.
        byte[] got = new byte[sink.available()];
        sink.read(got);
        return got;
    }

    @Test
    public void bluetoothPrintIgnoresOtherDevicesAndSaysWhenPrinterIsNotFound() throws Exception {
        FiscalUtils.printerMac = MAC;
        BlueToothPrint screen = Robolectric.buildActivity(BlueToothPrint.class,
                new Intent(app, BlueToothPrint.class).putExtra("tekst", "x\n")).setup().get();
        // Same prefix, different address: the screen must not take this device.
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        idle();
        assertNull(screen.mDevice);
        // The end of discovery with no match shows the toast, closes the progress dialog and
        // finishes the screen.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals("Nema uređaja za ispis", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    static UsbDevice usbPrinter() {
        // One printer-class interface with a bulk OUT endpoint 1 and a bulk IN endpoint 2, each
        // with 64-byte packets, in one configuration.
        UsbInterface usbInterface = new UsbInterface(0, 0, "pisač", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "pisač", 0, 50);
        configuration.setInterfaces(new Parcelable[] { usbInterface });
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, "POS", "POS58", "1.0",
                new UsbConfiguration[] { configuration }, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void printerTypeChoiceOpensDevicesOrTestPrintsOnUsb() throws Exception {
        // A Bluetooth MAC is set first, so the empty pubPrinterMAC below shows that choosing USB
        // clears it.
        FiscalUtils.printerMac = MAC;
        FiscalUtils.usbPrintLog = "";
        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();

        // No USB device yet: only a toast, no screen, but the type is still stored as "2".
        choosePrinterType(parametri, 2); // USB, no printer attached
        assertTrue(ShadowToast.showedToast("Nema priključenog USB pisača!"));
        assertNull(shadowOf(parametri).getNextStartedActivity());
        assertEquals("2", prefs().getString("PrinterTip", null));
        assertEquals("", prefs().getString("pubPrinterMAC", null));

        // Added with permission granted, so entry 4's test print goes out at once and the toast
        // reports its byte count.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbPrinter(), true);
        choosePrinterType(parametri, 4); // USB, the test print goes out
        String test = "\u001b@Testni ispis\n Ispis na USB pisaču!!!\n\n\n";
        assertEquals("Poruka poslana; bytes = " + test.length(), ShadowToast.getTextOfLatestToast());

        // a printer the app may not use yet: the test print waits for the user's answer
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The same device without permission: nothing is printed until the user answers, so the
        // log stays empty.
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter(), false);
        FiscalUtils.usbPrintLog = "";
        choosePrinterType(parametri, 2);
        assertEquals("", FiscalUtils.usbPrintLog);
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter(), true);
        // The grant is recorded before the permission broadcast, so the waiting print can go out;
        // the log fills from another thread, hence waitFor.
        app.sendBroadcast(new Intent("com.example.usbdetect.USB_PERMISSION"));   // "OK" in the system's dialog
        waitFor(() -> FiscalUtils.usbPrintLog.equals("Poruka poslana; bytes = " + test.length()));

        ShadowToast.reset();
        // "No printer" opens nothing, prints nothing and shows no toast, yet stores "0".
        choosePrinterType(parametri, 0); // no printer: nothing opened, nothing printed
        assertNull(shadowOf(parametri).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("0", prefs().getString("PrinterTip", null));
    }

    @Test
    public void croatianLettersGoToPrinterInCodePage852() throws Exception {
        String letters = "čćđšžČĆĐŠŽ";
        String amount = FiscalUtils.formatNumber(-83.2, true, 2);   // hr-HR writes U+2212: the printer gets '-'
        // The ten letters each map to the same single byte as in the IBM852 code page.
        assertArrayEquals(letters.getBytes("IBM852"), EscPosText.toCp1250Bytes(letters));
        // Width 5 with alignment 0 leaves "a" unpadded.
        assertEquals("a", new EscPosText().formatField(0, 5, "a"));   // no alignment: the value as it is
        // The hr-HR minus becomes '-', so the amount "−83,20" reaches the printer as the six ASCII
        // bytes "-83,20".
        assertArrayEquals("-83,20".getBytes("US-ASCII"), EscPosText.toCp1250Bytes(amount));
        FiscalUtils.noCroatianLetters = true; // Parametri's pisac_hr (read by DatabaseDemo): letters replaced
        // With the setting on, each letter is replaced: č and ć become c, š s, ž z, and đ becomes
        // "dj". The ten letters therefore turn into 12 bytes, plus the six of the amount.
        assertArrayEquals("ccdjszCCDjSZ-83,20".getBytes("US-ASCII"), EscPosText.toCp1250Bytes(letters + amount));
        // Reset, because the static would change other tests' print bytes.
        FiscalUtils.noCroatianLetters = false;
    }

    @Test
    public void usbAttachIsPassedOnAndPrintDialogOpensItsPage() throws Exception {
        // Records every broadcast of the app's own attach action. Registering it not exported is
        // enough, since the sender is this same app.
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.example.ACTION_USB_DEVICE_ATTACHED"), Context.RECEIVER_NOT_EXPORTED);
        UsbDevice device = usbPrinter();
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device);
        // The activity is found through the manifest's filter for the system attach action, so the
        // test fails if that filter is missing.
        attach.setClassName(app, app.getPackageManager().resolveActivity(attach, 0).activityInfo.name); // manifest filter
        USBspojen usb = Robolectric.buildActivity(USBspojen.class, attach).setup().get();
        idle();
        assertTrue(usb.isFinishing());
        // USBspojen passes the device on in exactly one broadcast and then finishes.
        assertEquals(1, received.size());
        assertEquals(device, received.get(0).getParcelableExtra(UsbManager.EXTRA_DEVICE));

        File pdf = new File(app.getFilesDir(), "utrzak5.pdf");
        // Any short bytes will do, since they only travel to the page as base64.
        Files.write(pdf.toPath(), "%PDF-1.4 utrzak".getBytes("US-ASCII"));
        Intent open = new Intent(app, PrintDialogActivity.class).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .putExtra("title", "Utržak 5");
        PrintDialogActivity dialog = Robolectric.buildActivity(PrintDialogActivity.class, open).setup().get();
        String page = "https://www.google.com/cloudprint/dialog.html";
        // The dialog loads this fixed page and registers the AndroidPrintDialog JavaScript
        // interface.
        assertEquals(page, shadowOf(dialog.webView).getLastLoadedUrl());
        assertTrue(shadowOf(dialog.webView).getJavascriptInterface("AndroidPrintDialog") != null);
        // the page has loaded: the document goes to it (Robolectric's WebView loads nothing itself)
        List<String> loaded = new ArrayList<>();
        // Overrides loadUrl to record the javascript: URLs the client sends after the page loads,
        // instead of running them.
        WebView recorder = new WebView(dialog) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        // Calls the client's page-finished handler directly, as a real load would.
        shadowOf(dialog.webView).getWebViewClient().onPageFinished(recorder, page);
        // The file's bytes are base64-encoded and JSON-quoted, as the page call must carry them.
        String document = JSONObject.quote(Base64.getEncoder().encodeToString(Files.readAllBytes(pdf.toPath())));
        // First, the document is handed to the page with its MIME type, the title extra, the data
        // and the "base64" encoding name. The second URL then connects the page's messages to the
        // interface.
        assertEquals("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
                + JSONObject.quote("application/pdf") + ",\"Utržak 5\"," + document + ",\"base64\"))", loaded.get(0));
        assertTrue(loaded.get(1).contains("AndroidPrintDialog.onPostMessage"));
    }
}
