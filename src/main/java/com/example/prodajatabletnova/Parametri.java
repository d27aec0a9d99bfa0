/*
 * Preferences screen built from R.xml.prefer, in which each keyed entry gets its own listener. The
 * printer type gets a change listener. The certificate and license entries share
 * PreferenceClickListener with index 0 and 1. The default e-mail and USB interface entries share
 * PreferenceValueListener with index 0 and 1.
 */
package com.example.prodajatabletnova;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.handlers.FiscalUtils;
import app.handlers.PrinterTypeChangeListener;
import app.handlers.PreferenceClickListener;
import app.handlers.PreferenceValueListener;

/**
 * Ekran parametara
 */
@SuppressWarnings("deprecation")
public class Parametri extends PreferenceActivity {
	  
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefer);

        //Odabir vrste pisaca
        Preference printerTypePreference = findPreference("pos_pisac");
        printerTypePreference.setOnPreferenceChangeListener(new PrinterTypeChangeListener(this));
                
        //Certifikat
        Preference certPreference = findPreference("certifikat");
        // Once FiscalUtils.isVerified is set, the certificate entry is shown disabled, so it
        // cannot be opened from here, although its click listener is still attached.
        if(FiscalUtils.isVerified) certPreference.setEnabled(false);
        certPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
                
        //Licenca
        Preference lic = (Preference) findPreference("licostalo");
        lic.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));

        //Slanje maila
        Preference defaultEmail = findPreference("defaultEmail");
        defaultEmail.setOnPreferenceChangeListener(new PreferenceValueListener(0));

        //Usb sucelje
        Preference usbInterface = findPreference("usb_interface");
        usbInterface.setOnPreferenceChangeListener(new PreferenceValueListener(1));
    }

}
