/*
 * Saves the chosen printer type to FiscalUtils and the NetPlusReg preferences, then acts on it.
 * Types 1 and 3 open the Bluetooth device list; types 2 and 4 send a test print over USB and save
 * the USB settings found afterwards. Any other value is only saved. The stored printer MAC is
 * cleared on every change.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import text.encoding.EscPosText;

import com.example.prodajatabletnova.BlueToothUredjaji;
import com.example.prodajatabletnova.Parametri;

/**
 * Odabir tipa pisača; za Bluetooth pisače otvara popis uređaja,
 * za USB pisače odmah šalje testni ispis.
 */
public final class PrinterTypeChangeListener implements Preference.OnPreferenceChangeListener {

    public final Parametri settings;

    public PrinterTypeChangeListener(Parametri settings) {
        this.settings = settings;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {

        String printerType = String.valueOf(value);
        // The MAC is reset on every type change, so a Bluetooth device has to be picked again from
        // the list.
        FiscalUtils.printerMac = "";
        FiscalUtils.printerType = printerType;

        Parametri activity = this.settings;
        SharedPreferences settings = activity.getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pubPrinterMAC", FiscalUtils.printerMac);
        editor.putString("PrinterTip", FiscalUtils.printerType);
        if ((printerType.compareTo("1") == 0) || (printerType.compareTo("3") == 0)) {
            Intent loadIntent = new Intent(activity, BlueToothUredjaji.class);
            activity.startActivity(loadIntent);
        } else if ((printerType.compareTo("2") == 0) || (printerType.compareTo("4") == 0)) {
            // testni ispis na USB pisač
            PrinterConnection usbPrinter = new PrinterConnection();
            // Two control bytes go before the text, and EscPosText.toCp1250Bytes turns the whole
            // string into the bytes to be sent.
            String testText = "" + (char) 0x1b + (char) 0x40;
            testText += "Testni ispis\n Ispis na USB pisaču!!!\n\n\n";
            usbPrinter.response = EscPosText.toCp1250Bytes(testText);
            usbPrinter.connect(activity);
            try {
                // The fixed two-second wait comes before usbPrintLog is shown and usbEndpoint is
                // read.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, FiscalUtils.usbPrintLog, Toast.LENGTH_LONG).show();
            int endPoint = FiscalUtils.usbEndpoint;
            // An endpoint of -1 or less leaves any previously saved endPointUSB untouched.
            if (endPoint > -1) {
                // spremi USB endpoint
                editor.putInt("endPointUSB", endPoint);
            }
            // spremi USB sučelje
            editor.putInt("interfaceUSB", FiscalUtils.usbInterface);
        }
        // One commit covers every branch; returning true lets the preference keep the new value.
        editor.commit();
        return true;
    }
}
