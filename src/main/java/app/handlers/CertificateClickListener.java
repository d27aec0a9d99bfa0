/*
 * Handles the buttons of the certificate screen, chosen by kind: one starts the file picker, one
 * reads and stores the selected certificate, and any other value closes the screen. The store path
 * checks that a file and a password are present and reads the whole file through the content
 * resolver. It then validates the bytes with DialogUtils.computeSignature and writes them into the
 * ostaloth row with cert_id 1. It records the password in static FiscalUtils fields and in the
 * NetPlusReg preferences, then starts a FiskalTask that sends the certificate to the server.
 */
package app.handlers;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import app.codec.ByteCipher;
import app.ui.DialogUtils;

import com.example.prodajatabletnova.OdabirDatoteke;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Listener za gumbe na zaslonu odabira datoteke certifikata.
 * Kod 0 — otvara preglednik datoteka,
 * 1 — čita datoteku certifikata, provjerava je, sprema i šalje poslužitelju,
 * ostalo — zatvara zaslon.
 */
public final class CertificateClickListener implements View.OnClickListener {

    /**
     * Selects the action in onClick: 0 opens the picker, 1 stores the certificate, and every other
     * value closes the screen.
     */
    public final int kind;
    /**
     * Activity whose fileUri, filePath, certLoaded and certPasswordField are read and updated; it
     * is also the Context for toasts, the database and preferences.
     */
    public final OdabirDatoteke context;

    public CertificateClickListener(OdabirDatoteke context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0: { // Pronađi datoteku
                OdabirDatoteke activity = this.context;
                try {
                    activity.activityRqLauncher.launch(new String[] { "application/x-pkcs12",
                            "application/pkcs12", "application/octet-stream",
                            "*/*" });
                } catch (Exception e) {
                    // Any exception while launching only shows a toast and leaves the screen as it
                    // was.
                    Toast.makeText(activity, "Ne mogu otvoriti preglednik datoteka.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: { // Provjeri certifikat
                OdabirDatoteke activity = this.context;
                // The file is checked before the password, so an empty selection reports the
                // missing certificate even when the password is also blank.
                if ((activity.fileUri == null) || (activity.filePath.compareTo("") == 0)) {
                    Toast.makeText(activity, "Morate odabrati certifikat.", Toast.LENGTH_LONG)
                            .show();
                } else {
                    String certificateKey = activity.certPasswordField.getText().toString();
                    // Only an empty string is rejected here; any other text is passed on to the
                    // signature step.
                    if (certificateKey.compareTo("") == 0) {
                        Toast.makeText(activity, "Morate unijeti lozinku za cerifikat.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // čitaj bajtove certifikata
                        byte[] certBytes = null;
                        // The stream is declared outside the try so the finally block can close it
                        // whether reading succeeds or throws; a failure while closing is ignored.
                        InputStream inStream = null;
                        try {
                            inStream = activity.getContentResolver().openInputStream(activity.fileUri);
                            if (inStream != null) {
                                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                                byte[] readBuffer = new byte[16384];
                                int br = 0;
                                // Reads in 16384-byte chunks until read returns -1 and writes only
                                // the br bytes actually read, so a 40000-byte file arrives as
                                // chunks of 16384, 16384 and 7232 with no padding.
                                while ((br = inStream.read(readBuffer, 0, readBuffer.length)) != -1) {
                                    byteOut.write(readBuffer, 0, br);
                                }
                                byteOut.flush();
                                certBytes = byteOut.toByteArray();
                            }
                        } catch (IOException ioEx) {
                            // On a read error certBytes stays null, so the check below skips the
                            // rest without any message to the user.
                            ioEx.printStackTrace();
                        } finally {
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // A null stream from the resolver also leaves certBytes null and ends the
                        // action here.
                        if (certBytes != null) {
                            String hash = DialogUtils.computeSignature("testing.12", certificateKey,
                                    certBytes);
                            // Any signature string not exactly 32 characters long counts as an
                            // unreadable certificate, and nothing is stored or sent.
                            if (hash.length() != 32) {
                                Toast.makeText(activity,
                                        "Ne mogu pročitati certifikat (neispravna struktura)!",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // The helper stays open through the request setup and is closed at
                                // the end of this branch.
                                DatabaseHelper dbpom = new DatabaseHelper(activity);

                                // certLoaded decides between updating and inserting the single row
                                // with cert_id 1, so repeated loads replace the stored certificate
                                // instead of adding rows.
                                if (activity.certLoaded) {
                                    // update certifikata u bazi
                                    SQLiteDatabase bazaPR = dbpom.getReadableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("naziv", activity.filePath);
                                    values.put("dod", FiscalUtils.encryptText(certificateKey));
                                    values.put("prijenos", certBytes);
                                    // The file name, the password passed through
                                    // FiscalUtils.encryptText and the raw certificate bytes
                                    // overwrite the existing row.
                                    bazaPR.update("ostaloth", values, "cert_id=?",
                                            new String[] { "1" });
                                    bazaPR.close(); // zatvori bazu
                                } else {
                                    SQLiteDatabase bazaPR = dbpom.getReadableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("cert_id", 1);
                                    values.put("naziv", activity.filePath);
                                    values.put("dod", FiscalUtils.encryptText(certificateKey));
                                    values.put("prijenos", certBytes);
                                    bazaPR.insert("ostaloth", null, values);
                                    bazaPR.close(); // zatvori bazu
                                    // After the first insert the flag is set, so the next confirm
                                    // on this screen takes the update path.
                                    activity.certLoaded = true;
                                }

                                // These static values are set as soon as the local checks pass,
                                // before and regardless of the server's answer.
                                FiscalUtils.fiscalEnabled = true;
                                FiscalUtils.defaultKey = certificateKey;

                                // Uses the same NetPlusReg preferences file that
                                // PrinterTypeChangeListener writes printer settings to.
                                SharedPreferences settings = activity.getSharedPreferences(
                                        "NetPlusReg", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                // zapisi u memoriju da postoji certifikat
                                editor.putBoolean("ImaCertifikat", true);
                                // zapisi lozinku za certifikat
                                editor.putString("OznakaRet", certificateKey);
                                // commit writes synchronously, so the flag and password are saved
                                // before the server request is started.
                                editor.commit();

                                String taxNumber = FiscalUtils.taxNumber;
                                // the server's answer is shown when it comes, the screen does not wait for it
                                FiskalTask tablicaPIN = new FiskalTask() {
                                    @Override
                                    public void onPostExecute(Boolean result) {
                                        // A false or null result shows nothing; only a true result
                                        // leads to the status check.
                                        if ((result != null) && result) {
                                            // Status 1 is the only success value; any other status
                                            // shows the task's message text as the error.
                                            if (this.status != 1) {
                                                Toast.makeText(activity,
                                                        "Greška kod učitavanja certifikata: "
                                                                + this.message,
                                                        Toast.LENGTH_LONG).show();
                                            } else {
                                                // Uspješno učitana datoteka certifikata
                                                Toast.makeText(activity,
                                                        "Certifikat je uspješno učitan i provjeren.",
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                };

                                try {
                                    // parametar: kodirani porezni broj | kodirani certifikat | Z6zip
                                    String sendCertificate = new String(ByteCipher
                                            .transform(certBytes), "windows-1250");
                                    // The tax number is decoded with rc4Decrypt, turned into
                                    // windows-1250 bytes, passed through ByteCipher.transform and
                                    // read back as a windows-1250 string, matching how the
                                    // certificate part is built.
                                    String parametar = new String(ByteCipher
                                            .transform(FiscalUtils
                                                    .rc4Decrypt(taxNumber).getBytes(
                                                            "windows-1250")), "windows-1250");
                                    String[] pinParametri = new String[] {
                                            parametar + "|" + sendCertificate + "|Z6zip" };

                                    // status and message are reset before execute so onPostExecute
                                    // only sees values from this request; the task receives one
                                    // string that holds all three parts.
                                    tablicaPIN.status = 0;
                                    tablicaPIN.message = "";
                                    tablicaPIN.execute(pinParametri);
                                } catch (UnsupportedEncodingException writeOutputEx9) {
                                    // A failure here stops only the send; the certificate is
                                    // already stored and the fiscal flags stay set.
                                    Toast.makeText(activity,
                                            "Greška kod učitavanja certifikata (UnsupportedEncodingException): "
                                                    + writeOutputEx9.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                                // Reached whether or not the request was started.
                                dbpom.close();
                            }
                        }
                    }
                }
                break;
            }
            default: // Odustani
                // Closing the activity drops any chosen file and typed password that were not
                // stored.
                this.context.finish();
                break;
        }
    }
}
