package app.handlers;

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

        String pom = String.valueOf(value);
        FiscalUtils.notes = "";
        FiscalUtils.defaultOperator = pom;

        Parametri activity = this.settings;
        SharedPreferences settings = activity.getSharedPreferences("NetPlusReg", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pubPrinterMAC", FiscalUtils.notes);
        editor.putString("PrinterTip", FiscalUtils.defaultOperator);
        if ((pom.compareTo("1") == 0) || (pom.compareTo("3") == 0)) {
            Intent loadIntent = new Intent(activity, BlueToothUredjaji.class);
            activity.startActivity(loadIntent);
        } else if ((pom.compareTo("2") == 0) || (pom.compareTo("4") == 0)) {
            // testni ispis na USB pisač
            PrinterConnection ispis = new PrinterConnection();
            String testnaS = "" + (char) 0x1b + (char) 0x40;
            testnaS += "Testni ispis\n Ispis na USB pisaču!!!\n\n\n";
            ispis.response = EscPosText.toCp1250Bytes(testnaS);
            ispis.connect(activity);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, FiscalUtils.lastRequest, Toast.LENGTH_LONG).show();
            int endPoint = FiscalUtils.defaultTaxGroup;
            if (endPoint > -1) {
                // spremi USB endpoint
                editor.putInt("endPointUSB", endPoint);
            }
            // spremi USB sučelje
            editor.putInt("interfaceUSB", FiscalUtils.retryCount);
        }
        editor.commit();
        return true;
    }
}
