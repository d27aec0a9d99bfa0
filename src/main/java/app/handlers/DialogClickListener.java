/*
 * Dialog button handler whose mode picks one of three owner activities, so the BaseActivity passed
 * in must be the type that mode casts to. Mode 0 shows a progress dialog that touches outside
 * cannot dismiss and runs a BackgroundTask of kind 13 for a RacunPregled on a new thread. Mode 1
 * deletes the open utrzak row and updates the racuni rows that refer to it. Any other mode stores
 * the chosen list entry of a VracanjeZastite as its selected path and shows it on the button.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.dialog.BaseActivity;
import app.task.BackgroundTask;

import com.example.prodajatabletnova.RacunPregled;
import com.example.prodajatabletnova.UtrzakPregled;
import com.example.prodajatabletnova.VracanjeZastite;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final int mode;
    private final BaseActivity dialogOwner;

    public DialogClickListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.dialogOwner = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                BaseActivity baseActivity = this.dialogOwner;
                BackgroundTask backgroundTask = new BackgroundTask((RacunPregled) baseActivity, 13);
                // The dialog is shown before the thread starts and is kept in the static
                // RacunPregled.progressDialog, where code outside this listener can reach it.
                ProgressDialog progressDialog = ProgressDialog.show((RacunPregled) baseActivity, "Storno računa", "Storno računa je u tijeku ...");
                RacunPregled.progressDialog = progressDialog;
                progressDialog.setCanceledOnTouchOutside(false);
                new Thread(backgroundTask).start();
                return;
            case 1:
                UtrzakPregled utrzakPregled = (UtrzakPregled) this.dialogOwner;
                int utrzakId = utrzakPregled.utrzakId;
                // A utrzak id of -1 or less means none is loaded, and only a toast is shown.
                if (utrzakId > -1) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(utrzakPregled);
                    databaseHelper.deleteRows("utrzak", new String[]{String.valueOf(utrzakId)}, "utrzak_id=?");
                    String[] selectionArgs = {FiscalUtils.defaultYear, String.valueOf(utrzakId)};
                    // racuni rows are updated, not deleted: those whose godina equals
                    // FiscalUtils.defaultYear and whose utrzak equals the deleted id get "null" as
                    // their new utrzak value.
                    databaseHelper.updateRows(new String[]{"utrzak"}, new String[]{"null"}, selectionArgs, "racuni", "godina=? AND utrzak=?");
                    databaseHelper.close();
                    utrzakPregled.finish();
                    return;
                }
                Toast.makeText(utrzakPregled, "Nepostojeći utržak", Toast.LENGTH_LONG).show();
                return;
            default:
                VracanjeZastite vracanjeZastite = (VracanjeZastite) this.dialogOwner;
                // For a list dialog, which is the index of the tapped entry, used directly as an
                // index into FileNameStrings.
                vracanjeZastite.selectedPath = vracanjeZastite.FileNameStrings[which];
                vracanjeZastite.btnChooseDb.setText(vracanjeZastite.selectedPath);
                return;
        }
    }
}
