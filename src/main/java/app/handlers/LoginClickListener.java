/*
 * Checks a typed password against korisnici: the text goes through FiscalUtils.encryptText and is
 * matched to lozinka. On a hit, the user's korisnik id goes to FiscalUtils.activeUser and to the
 * ActivKor entry in the NetPlusReg preferences before the dialog closes. A miss clears the field
 * and shows a toast.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.prodajatabletnova.DatabaseDemo;

public final class LoginClickListener implements View.OnClickListener {
    public final DatabaseDemo activity;
    public final TextView passwordField;
    public final Dialog dialog;

    public LoginClickListener(DatabaseDemo activity, TextView passwordInput, Dialog loginDialog) {
        this.activity = activity;
        this.passwordField = passwordInput;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        DatabaseHelper db;
        String[] selectionArgs = {FiscalUtils.encryptText(passwordField.getText().toString())};
        db = new DatabaseHelper(activity);
        Cursor cursor = db.query2("korisnici", new String[]{"korisnik"}, selectionArgs, "lozinka = ?");
        boolean loggedIn = false;
        // If several users share a password, the first row returned logs in.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            FiscalUtils.activeUser = cursor.getInt(cursor.getColumnIndexOrThrow("korisnik"));
            SharedPreferences.Editor editor = activity.getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE).edit();
            editor.putInt("ActivKor", FiscalUtils.activeUser);
            // commit writes the preference before returning, so the id is on disk when the dialog
            // closes.
            editor.commit();
            loggedIn = true;
        }
        cursor.close();
        db.close();
        if (loggedIn) {
            dialog.dismiss();
        } else {
            passwordField.setText("");
            Toast.makeText(activity, "Kriva lozinka", Toast.LENGTH_LONG).show();
        }
    }
}
