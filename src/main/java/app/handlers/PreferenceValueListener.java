package app.handlers;

import android.preference.Preference;

/**
 * Listener promjene vrijednosti postavki.
 * Kod 0 — sprema vrijednost u defaultEmail,
 * ostalo — sprema broj USB sučelja u usbInterface.
 */
public final class PreferenceValueListener implements Preference.OnPreferenceChangeListener {

    public final int settingKind;

    public PreferenceValueListener(int kind) {
        this.settingKind = kind;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {

        switch (settingKind) {
            case 0: {
                FiscalUtils.defaultEmail = String.valueOf(value);
                break;
            }
            default: {
                FiscalUtils.usbInterface = Integer.parseInt((String) value);
                break;
            }
        }
        return true;
    }
}
