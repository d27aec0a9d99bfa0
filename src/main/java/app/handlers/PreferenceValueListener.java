package app.handlers;

import android.preference.Preference;

/**
 * Listener promjene vrijednosti postavki.
 * Kod 0 — sprema vrijednost u lastResponse,
 * ostalo — sprema broj USB sučelja u retryCount.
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
                FiscalUtils.lastResponse = String.valueOf(value);
                break;
            }
            default: {
                FiscalUtils.retryCount = Integer.parseInt((String) value);
                break;
            }
        }
        return true;
    }
}
