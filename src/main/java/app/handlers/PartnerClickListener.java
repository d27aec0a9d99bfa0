/*
 * Handles the partner form buttons. Action 0 validates the name and saves; action 1 deletes the
 * edited partner unless a row in racuni refers to it; any other action closes the form. Each path
 * works on the PartnerNovi activity and ends with finish once the work succeeds. Exceptions are
 * shown through the activity's showError and leave the form open.
 */
package app.handlers;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import app.ui.DialogUtils;

import com.example.prodajatabletnova.PartnerNovi;

/**
 * Listener za gumbe forme partnera.
 * Kod 0 — snima partnera,
 * 1 — briše partnera ako nije na računima,
 * ostalo — zatvara obrazac.
 */
public final class PartnerClickListener implements View.OnClickListener {

    public final int action;
    public final PartnerNovi partnerScreen;

    public PartnerClickListener(PartnerNovi context, int action) {
        this.action = action;
        this.partnerScreen = context;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        final int id_ = PartnerNovi.requestCode;
        PartnerNovi activity = this.partnerScreen;

        switch (action) {
            case 0: { // Upisati podatke
                try {
                    // Only an empty name blocks saving; the toast leaves the form open with its
                    // input.
                    if (activity.nameField.getText().toString().compareTo("") == 0) {
                        Toast.makeText(activity, "Polje <Naziv> je obavezno!",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (!activity.save()) break;   // the error is shown, the input stays
                        activity.clearFields();
                        // Fields are cleared and the form closed only after save reports success.
                        activity.finish();
                    }
                } catch (Exception e) {
                    activity.showError(e.toString());
                }
                break;
            }
            case 1: { // Obrisati
                try {
                    // The racuni check runs with editingId as text before the id itself is checked
                    // further down.
                    String partnerId = String.valueOf(activity.editingId);
                    String where = "partner = ?";
                    String[] whereArgs = new String[] { partnerId };

                    // partner se ne smije brisati ako je na računima
                    DatabaseHelper dbpom = new DatabaseHelper(activity);
                    Cursor c = dbpom.query2("racuni", new String[] { "partner" }, whereArgs,
                            where);
                    // Any matching invoice row blocks deletion; the cursor and helper are closed
                    // before either branch runs.
                    boolean imaRn = c.getCount() > 0;
                    c.close();
                    dbpom.close();
                    if (imaRn) {
                        DialogUtils.showMessage(activity, "Brisanje",
                                "BRISANJE NIJE DOZVOLJENO. Kupac je na računima.");
                    } else {
                        // An id of -1 or below means no saved partner is being edited, so nothing
                        // is deleted; in both branches the form then closes.
                        if (activity.editingId > -1) {
                            dbpom = new DatabaseHelper(activity);
                            dbpom.deleteRows("partneri", new String[] { partnerId },
                                    "partner_id=?");
                            activity.clearFields();
                        } else {
                            Toast.makeText(activity, "Nepostojeći partner",
                                    Toast.LENGTH_LONG).show();
                        }
                        activity.finish();
                    }
                } catch (Exception e) {
                    activity.showError(e.toString());
                }
                break;
            }
            default: { // Odustati
                activity.finish();
                break;
            }
        }
    }
}
