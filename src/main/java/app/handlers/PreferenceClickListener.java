/*
 * Handles clicks on two settings entries, chosen by kind: one blocks certificate entry until
 * company data exists, the other opens the licence rights screen.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.example.prodajatabletnova.LicencaPrava;
import com.example.prodajatabletnova.Parametri;

/**
 * Listener za obradu klika na stavke postavki.
 * Kod 0 — kontrola upisa certifikata,
 * ostalo — pokretanje zaslona licencnih prava.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final int kind;
    public final Parametri settings;

    public PreferenceClickListener(Parametri settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {

        switch (kind) {
            case 0: { // bez podataka o poduzeću certifikat se ne može unijeti
                Parametri activity = this.settings;
                // An empty taxNumber is taken as missing company data.
                if (FiscalUtils.taxNumber.compareTo("") == 0) {
                    AlertDialog alertImei = (new AlertDialog.Builder(activity)).setTitle(
                            "Upozorenje").setMessage(
                            "Prije unosa certifikata morate unijeti podatke o poduzeću!")
                            .setPositiveButton("OK",
                                    new DialogButtonListener(0)).show();
                    // Returning true marks the click as handled, so the preference's own action
                    // does not run; when a tax number is present, false lets it proceed.
                    return true;
                }
                return false;
            }
            default: { // zaslon licencnih prava
                Parametri activity = this.settings;
                Intent loadIntent = new Intent(activity, LicencaPrava.class);
                // REORDER_TO_FRONT brings an existing LicencaPrava instance forward instead of
                // starting a new one; the licenca1 extra is set to 1.
                loadIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                loadIntent.putExtra("licenca1", 1);
                activity.startActivity(loadIntent);
                return false;
            }
        }
    }
}
