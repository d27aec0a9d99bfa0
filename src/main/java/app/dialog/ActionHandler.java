/*
 * Dispatches a message on the handler's looper to the completion logic for one screen, chosen by
 * the action fixed at construction rather than by message.what. Action 0 routes dialog button
 * clicks and dismiss requests for a dialog held through a WeakReference. Actions 1 to 7 and the
 * default branch first dismiss that screen's static progress dialog, then report a result already
 * stored on the target's fields. Action 8 releases a USB printer connection. The target is cast to
 * a different type per action, so each action must be paired with a matching target, and the
 * server-transfer branch parses reply text and upserts rows into the article, partner and group
 * tables.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.usb.UsbDeviceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.prodajatabletnova.PoslovniProstor;
import com.example.prodajatabletnova.PrijenosCServer;
import com.example.prodajatabletnova.PrintDialogActivity;
import com.example.prodajatabletnova.RacunPregled;
import com.example.prodajatabletnova.RacunPretrazivanje;
import com.example.prodajatabletnova.Registracija;
import com.example.prodajatabletnova.RekapPorez;
import com.example.prodajatabletnova.RekapProdaja;
import com.example.prodajatabletnova.UtrzakPregled;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.PrinterConnection;
import app.ui.DialogUtils;
import util.InputValidator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * handleMessage branches only on action; message.what matters only in action 0, where it picks
 * between a button click and a dismiss request.
 */
public final class ActionHandler extends Handler {
    // Selects which screen's result this handler processes
    public final int action;
    /**
     * The type it must have depends on action: a WeakReference to the dialog for 0, a
     * PrinterConnection for 8, and the matching screen activity for every other value. It is not
     * final, so a caller using the no-argument constructor can set it afterwards.
     */
    public Object target;

    /**
     * Action 0 with no target yet; Handler's no-argument constructor binds to the calling thread's
     * looper, so this must be built on a thread that has one, and target must be set before the
     * first message arrives.
     */
    public ActionHandler() {
        this.action = 0;
    }

    /**
     * Messages are handled on the thread of the given looper, whatever thread posts them.
     */
    public ActionHandler(Object target, Looper looper, int action) {
        super(looper);
        this.action = action;
        this.target = target;
    }

    /**
     * Uses the calling thread's looper, so that thread must already have one.
     */
    public ActionHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        // Every branch ends in a return, so no case falls through into the next.
        switch (this.action) {
            case 0:
                // The button constants are negative values, while 1 is a dismiss request; any
                // other what value is ignored.
                int what = message.what;
                // For a button, message.obj must be the click listener. The dialog comes through a
                // WeakReference, so the listener receives null once the dialog has been collected.
                if (what == DialogInterface.BUTTON_NEUTRAL || what == DialogInterface.BUTTON_NEGATIVE || what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                    return;
                } else {
                    // For a dismiss request, obj must be the dialog itself rather than a listener.
                    if (what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
            case 1:
                // Dismissed before the result is read, so the progress dialog closes whatever the
                // outcome.
                PoslovniProstor.progressDialog.dismiss();
                PoslovniProstor poslovniProstor = (PoslovniProstor) this.target;
                // Only the code "5" counts as success. Any other code shows the error text with
                // the reply text appended.
                if (poslovniProstor.replyCode.compareTo("5") == 0) {
                    DialogUtils.showMessage(poslovniProstor, "Poslovni prostor", "Uspješna fiskalizacija prostora!");
                    return;
                } else {
                    DialogUtils.showMessage(poslovniProstor, "Poslovni prostor", "GREšKA prilikom fiskalizacije. " + poslovniProstor.replyText);
                    return;
                }
            case 2:
                PrijenosCServer.progressDialog.dismiss();
                // The server reply's prefix tells what the reply
                // carries. The prefixes are checked in order and none is a prefix of another, so
                // their order does not change the outcome.
                PrijenosCServer prijenosCServer = (PrijenosCServer) this.target;
                if (prijenosCServer.reply == "#") {
                    Toast.makeText(prijenosCServer, "NEMA konkecija prema serveru. Provjerite IP adresu i port!", 1).show();
                    return;
                }
                // The "#A#" reply carries articles. String.replace removes every occurrence of the
                // marker, not only the leading one.
                if (prijenosCServer.reply.startsWith("#A#")) {
                    String replace = prijenosCServer.reply.replace("#A#", "");
                    // An empty payload means the server sent no articles; nothing is opened or
                    // written.
                    if (replace.isEmpty()) {
                        Toast.makeText(prijenosCServer, "Nema artikala!", 1).show();
                        return;
                    }
                    // Opened only after the empty check, so a reply with no articles never creates
                    // a helper.
                    DatabaseHelper databaseHelper = new DatabaseHelper(prijenosCServer);
                    // Records are separated by '|' and fields by ';'. Field 0 is the article key
                    // and fields 1–6 map to naziv, grupa, cijena, stopa, potrosnja, ambalaza. For
                    // example, "101;Kava;1;1.50;25;0;0" updates or inserts article 101.
                    // TextUtils.split keeps trailing empty fields, so a record ending in empty
                    // fields still yields 7 entries. A record with fewer fields throws; the catch
                    // then stops the loop, and rows written before that record stay written.
                    String[] split = replace.split("\\|");
                    // Declared before the try so the finally block can still reach a cursor that
                    // was queried but not yet closed when a record throws.
                    Cursor cursor = null;
                    try {
                        try {
                            for (String record : split) {
                                String[] fields = TextUtils.split(record, ";");
                                // sqlEscapeString wraps the key in quotes and doubles inner
                                // quotes, so a key 1'2 becomes '1''2' and is compared as a string
                                // literal.
                                cursor = databaseHelper.rawQuery2("SELECT artikl FROM artikli WHERE artikl=" + DatabaseUtils.sqlEscapeString(fields[0]));
                                // If a row with the key exists it is updated, otherwise a new one
                                // is inserted. When one reply repeats a key, the second record
                                // finds the row written by the first and updates it, so the last
                                // record for a key wins.
                                if (cursor.getCount() > 0) {
                                    // Only the six data columns change; the key is passed as the
                                    // value for artikl=?.
                                    databaseHelper.updateRows(new String[]{"naziv", "grupa", "cijena", "stopa", "potrosnja", "ambalaza"}, new String[]{fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]}, new String[]{fields[0]}, "artikli", "artikl=?");
                                } else {
                                    databaseHelper.insertRows("artikli", new String[]{"artikl", "naziv", "grupa", "cijena", "stopa", "potrosnja", "ambalaza"}, new String[]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]});
                                }
                                // Closed on each pass, so at most one cursor is open at a time.
                                cursor.close();
                            }
                            Toast.makeText(prijenosCServer, "Artikli su prebačeni!", 1).show();
                        } catch (Exception e4) {
                            // Shows the exception text; for example, a record with only three
                            // fields fails at fields[3] with an index error.
                            Toast.makeText(prijenosCServer, e4.toString(), 1).show();
                        }
                        return;
                    } finally {
                        // The finally block runs after the return and after the catch, so the
                        // cursor and the helper are always closed. The success toast shows only
                        // when every record was written.
                        if (cursor != null) cursor.close();
                        databaseHelper.close();
                    }
                }
                // "#Z1#" confirms that receipts reached the server; nothing changes locally.
                if (prijenosCServer.reply.startsWith("#Z1#")) {
                    Toast.makeText(prijenosCServer, "Računi su uspješno prebašeni na server.", 1).show();
                    return;
                }
                // The whole reply, marker included, is appended to the error text.
                if (prijenosCServer.reply.startsWith("#err")) {
                    Toast.makeText(prijenosCServer, "Problem kod zapisa računa: " + prijenosCServer.reply, 1).show();
                    return;
                }
                // The "#P#" reply carries partners. Fields 0 to 7 map to partner_id then naziv
                // through telefon, so each record needs 8 fields; a shorter record throws, ends
                // the loop, and leaves earlier rows written.
                if (prijenosCServer.reply.startsWith("#P#")) {
                    String replace2 = prijenosCServer.reply.replace("#P#", "");
                    if (replace2.isEmpty()) {
                        Toast.makeText(prijenosCServer, "Nema partnera!", 1).show();
                        return;
                    }
                    DatabaseHelper databaseHelper2 = new DatabaseHelper(prijenosCServer);
                    String[] split3 = replace2.split("\\|");
                    try {
                        try {
                            for (String record : split3) {
                                String[] fields = TextUtils.split(record, ";");
                                // Same key lookup and upsert as for articles, on partner_id.
                                Cursor cursor = databaseHelper2.rawQuery2("SELECT partner_id FROM partneri WHERE partner_id=" + DatabaseUtils.sqlEscapeString(fields[0]));
                                if (cursor.getCount() > 0) {
                                    databaseHelper2.updateRows(new String[]{"naziv", "adresa", "mjesto", "oib", "drzava", "kontakt", "telefon"}, new String[]{fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]}, new String[]{fields[0]}, "partneri", "partner_id=?");
                                } else {
                                    databaseHelper2.insertRows("partneri", new String[]{"partner_id", "naziv", "adresa", "mjesto", "oib", "drzava", "kontakt", "telefon"}, new String[]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]});
                                }
                                cursor.close();
                            }
                            Toast.makeText(prijenosCServer, "Partneri su prebačeni!", 1).show();
                        } catch (Exception e5) {
                            Toast.makeText(prijenosCServer, e5.toString(), 1).show();
                        }
                        return;
                    } finally {
                        databaseHelper2.close();
                    }
                }
                // The "#G#" reply carries article groups as key;name records.
                if (prijenosCServer.reply.startsWith("#G#")) {
                    String replace3 = prijenosCServer.reply.replace("#G#", "");
                    if (replace3.isEmpty()) {
                        Toast.makeText(prijenosCServer, "Nema grupa!", 1).show();
                        return;
                    }
                    // Cleared before any write, so the cached groups are dropped even when a later
                    // record fails.
                    FiscalUtils.cachedGroups = null;
                    DatabaseHelper databaseHelper3 = new DatabaseHelper(prijenosCServer);
                    String[] split5 = replace3.split("\\|");
                    try {
                        try {
                            for (String record : split5) {
                                // Unlike TextUtils.split above, String.split drops trailing empty
                                // strings, so a record "7;" yields only ["7"] and fails at
                                // fields[1].
                                String[] fields = record.split("\\;");
                                Cursor cursor = databaseHelper3.rawQuery2("SELECT grupa_id FROM grupa WHERE grupa_id=" + DatabaseUtils.sqlEscapeString(fields[0]));
                                if (cursor.getCount() > 0) {
                                    // Only the group name is updated; the key is bound to
                                    // grupa_id=?.
                                    databaseHelper3.updateRows(new String[]{"naziv"}, new String[]{fields[1]}, new String[]{fields[0]}, "grupa", "grupa_id=?");
                                } else {
                                    databaseHelper3.insertRows("grupa", new String[]{"grupa_id", "naziv"}, new String[]{fields[0], fields[1]});
                                }
                                cursor.close();
                            }
                            Toast.makeText(prijenosCServer, "Grupe artikala su prebačene!", 1).show();
                        } catch (Exception e6) {
                            Toast.makeText(prijenosCServer, e6.toString(), 1).show();
                        }
                        return;
                    } finally {
                        databaseHelper3.close();
                    }
                }
                // "#OK" confirms a connection test. Any reply not matched by an earlier prefix
                // falls through to the error toast with the reply appended.
                if (prijenosCServer.reply.startsWith("#OK")) {
                    Toast.makeText(prijenosCServer, "Uspješno spajanje!", 1).show();
                    return;
                } else {
                    Toast.makeText(prijenosCServer, "Greška kod pokušaja slanja podataka! " + prijenosCServer.reply, 1).show();
                    return;
                }
            case 3:
                RacunPregled.progressDialog.dismiss();
                RacunPregled racunPregled = (RacunPregled) this.target;
                // Reloads using the screen's own receiptId, then confirms the cancellation.
                racunPregled.reloadReceipt(racunPregled.receiptId);
                DialogUtils.showMessage(racunPregled, "Storno", "Račun je storniran.");
                return;
            case 4:
                RacunPretrazivanje.progressDialog.dismiss();
                ((RacunPretrazivanje) this.target).prikaziracune(false);
                return;
            case 5:
                Registracija.progressDialog.dismiss();
                Registracija registracija = (Registracija) this.target;
                // The outcome code is read from the screen: 1 is success, 2 to 6 are distinct
                // failures, 7 is a renewal notice, and any other value changes nothing.
                int i5 = registracija.registrationResult;
                if (i5 == 1) {
                    // If encrypting or storing throws, break saved skips the success text, but the
                    // optional deletions after the block still run.
                    DatabaseHelper databaseHelper4 = new DatabaseHelper(registracija);
                    saved:
                    {
                        try {
                            // Key and e-mail are encrypted separately, and the hash is the
                            // encryption of both ciphertexts joined around the salt, so it changes
                            // if either stored value changes.
                            String encryptText = FiscalUtils.encryptText(registracija.sKey);
                            String encryptText2 = FiscalUtils.encryptText(registracija.txtEmail.getText().toString());
                            // Salt mixed into the stored registration hash
                            String encryptText3 = FiscalUtils.encryptText(encryptText + "REGISTRATION_SALT" + encryptText2);
                            // Selects the row with pod_id 1 as the one to update.
                            String[] strArr = {"1"};
                            String[] strArr2 = new String[3];
                            strArr2[0] = encryptText2;
                            strArr2[1] = encryptText;
                            strArr2[2] = encryptText3;
                            databaseHelper4.updateRows(new String[]{"ntpem", "ntp", "ntp_hash"}, strArr2, strArr, "poduzece", "pod_id=?");
                            // Reached only when the update did not throw.
                            FiscalUtils.isVerified = false;
                        } catch (Exception e7) {
                            e7.printStackTrace();
                            break saved;
                        } finally {
                            // Runs on both the success path and the break, so the first helper is
                            // always closed before the second one opens.
                            databaseHelper4.close();
                        }
                        registracija.statusView.setText("Program je uspješno registriran");
                        Toast.makeText(registracija, "Program je uspješno registriran", 0).show();
                    }
                    // Whenever the code is 1, this runs even when saving the registration failed.
                    DatabaseHelper databaseHelper5 = new DatabaseHelper(registracija);
                    // Receipts, their items and takings are cleared together; articles are cleared
                    // by a separate checkbox.
                    if (registracija.chkBrisanje.isChecked()) {
                        databaseHelper5.deleteRows("racuni", new String[0], "");
                        databaseHelper5.deleteRows("stavke", new String[0], "");
                        databaseHelper5.deleteRows("utrzak", new String[0], "");
                    }
                    if (registracija.chkBrisArtikli.isChecked()) {
                        databaseHelper5.deleteRows("artikli", new String[0], "");
                    }
                    databaseHelper5.close();
                    return;
                }
                if (i5 == 2) {
                    registracija.statusView.setText("Neuspješna registracija: NEREGISTRIRANI KORISNIK (neispravan e-mail)");
                    Toast.makeText(registracija, "Neuspješna registracija: NEREGISTRIRANI KORISNIK (neispravan e-mail)", 1).show();
                    return;
                }
                if (i5 == 3) {
                    registracija.statusView.setText("Neuspješna registracija: REGISTRACIJSKI KLJUČ PRIPADA DRUGOM KORISNIKU");
                    Toast.makeText(registracija, "Neuspješna registracija: REGISTRACIJSKI KLJUČ PRIPADA DRUGOM KORISNIKU", 1).show();
                    return;
                }
                if (i5 == 4) {
                    registracija.statusView.setText("Neuspješna registracija: NEPOSTOJEĆI REGISTRACIJSKI KLJUČ");
                    Toast.makeText(registracija, "Neuspješna registracija: NEPOSTOJEĆI REGISTRACIJSKI KLJUč ili netočan e-mail", 1).show();
                    return;
                } else if (i5 == 5) {
                    registracija.statusView.setText("Neuspješna registracija: REGISTRACIJSKI KLJUč ZA KORISNIKA JE VEĆ ISKORIŠTEN");
                    Toast.makeText(registracija, "Neuspješna registracija: REGISTRACIJSKI KLJUČ ZA KORISNIKA JE VEĆ ISKORIŠTEN", 1).show();
                    return;
                } else if (i5 == 6) {
                    registracija.statusView.setText("Neuspješna registracija: KORISNIK NEMA KUPLJENIH MODULA");
                    Toast.makeText(registracija, "Neuspješna registracija: KORISNIK NEMA KUPLJENIH MODULA", 1).show();
                    return;
                } else {
                    // Code 7 shows a renewal notice and writes nothing.
                    if (i5 == 7) {
                        registracija.statusView.setText("OBNOVA REGISTRACIJSKOG KLJUČA");
                        Toast.makeText(registracija, "OBNOVA REGISTRACIJSKOG KLJUČA", 1).show();
                        return;
                    }
                    return;
                }
            case 6:
                RekapPorez.progressDialog.dismiss();
                RekapPorez rekapPorez = (RekapPorez) this.target;
                // created is false when the report PDF was not produced; nothing is sent or
                // printed then.
                if (!rekapPorez.created) {
                    Toast.makeText(rekapPorez, "Dokument NIJE kreiran!", 0).show();
                    return;
                }
                // Mode 1 sends the PDF by e-mail, mode 2 opens it for printing, and any other mode
                // does nothing.
                int i6 = rekapPorez.mode;
                if (i6 == 1) {
                    if (rekapPorez.created) {
                        // Dots are removed from the date text, so "dd.mm.yyyy" becomes "ddmmyyyy"
                        // inside the file name.
                        String replace4 = rekapPorez.dateField.getText().toString().replace(".", "");
                        // The name comes from the date field's current text, so changing that text
                        // after the PDF was created yields a different path.
                        rekapPorez.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.buildFileName("rekap_porez", replace4, ".pdf"));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        Date date = new Date();
                        date.getTime();
                        // The chooser lets the user pick a sending app; the PDF is attached as a
                        // file URI in EXTRA_STREAM.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("vnd.android.cursor.dir/email");
                        // The recipient address is taken from FiscalUtils.defaultEmail.
                        intent.putExtra("android.intent.extra.EMAIL", new String[]{FiscalUtils.defaultEmail});
                        intent.putExtra("android.intent.extra.SUBJECT", "");
                        // The body carries the time of sending, not the report date.
                        intent.putExtra("android.intent.extra.TEXT", "Rekapitulacija poreza " + simpleDateFormat.format(date));
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(rekapPorez.pdfFile));
                        rekapPorez.startActivity(Intent.createChooser(intent, "Slanje podataka..."));
                        return;
                    }
                    return;
                }
                if (i6 == 2 && rekapPorez.created) {
                    String replace5 = rekapPorez.dateField.getText().toString().replace(".", "");
                    rekapPorez.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.buildFileName("rekap_porez", replace5, ".pdf"));
                    // Mode 2 passes the PDF as data with the screen's mimeType to the print
                    // activity; this screen sends a null title.
                    Intent intent2 = new Intent(rekapPorez, PrintDialogActivity.class);
                    intent2.setDataAndType(Uri.fromFile(rekapPorez.pdfFile), rekapPorez.mimeType);
                    intent2.putExtra("title", (String) null);
                    rekapPorez.startActivity(intent2);
                    return;
                }
                return;
            case 7:
                // Same flow as the tax recap above, with the rekap_prodaja file name and a sales
                // subject line.
                RekapProdaja.progressDialog.dismiss();
                RekapProdaja rekapProdaja = (RekapProdaja) this.target;
                if (!rekapProdaja.created) {
                    Toast.makeText(rekapProdaja, "Dokument NIJE kreiran!", 0).show();
                    return;
                }
                int i7 = rekapProdaja.mode;
                if (i7 == 1) {
                    if (rekapProdaja.created) {
                        String replace6 = rekapProdaja.dateField.getText().toString().replace(".", "");
                        // Built from the date field exactly like the tax recap, only with a
                        // different name prefix.
                        rekapProdaja.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.buildFileName("rekap_prodaja", replace6, ".pdf"));
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        Date date2 = new Date();
                        date2.getTime();
                        Intent intent3 = new Intent("android.intent.action.SEND");
                        intent3.setType("vnd.android.cursor.dir/email");
                        intent3.putExtra("android.intent.extra.EMAIL", new String[]{FiscalUtils.defaultEmail});
                        intent3.putExtra("android.intent.extra.SUBJECT", "");
                        intent3.putExtra("android.intent.extra.TEXT", "Rekapitulacija prodaje " + simpleDateFormat2.format(date2));
                        intent3.putExtra("android.intent.extra.STREAM", Uri.fromFile(rekapProdaja.pdfFile));
                        rekapProdaja.startActivity(Intent.createChooser(intent3, "Slanje podataka..."));
                        return;
                    }
                    return;
                }
                if (i7 == 2 && rekapProdaja.created) {
                    String replace7 = rekapProdaja.dateField.getText().toString().replace(".", "");
                    rekapProdaja.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.buildFileName("rekap_prodaja", replace7, ".pdf"));
                    Intent intent4 = new Intent(rekapProdaja, PrintDialogActivity.class);
                    intent4.setDataAndType(Uri.fromFile(rekapProdaja.pdfFile), rekapProdaja.mimeType);
                    intent4.putExtra("title", (String) null);
                    rekapProdaja.startActivity(intent4);
                    return;
                }
                return;
            case 8:
                // Clears the response and drops the USB connection and endpoint references, so any
                // later print must reconnect.
                PrinterConnection printerConnection = (PrinterConnection) this.target;
                printerConnection.response = null;
                try {
                    UsbDeviceConnection usbDeviceConnection = (UsbDeviceConnection) printerConnection.extra;
                    if (usbDeviceConnection != null) {
                        usbDeviceConnection.close();
                        // Cleared only after close returns; if close throws, device, interface and
                        // endpoint keep their values.
                        printerConnection.extra = null;
                    }
                    printerConnection.device = null;
                    printerConnection.usbInterface = null;
                    printerConnection.endpoint = null;
                    return;
                } catch (Exception e8) {
                    // context is held as a plain Object and must be a Context for this cast to
                    // succeed.
                    Toast.makeText((Context) printerConnection.context, e8.getMessage().toString(), 0).show();
                    e8.printStackTrace();
                    return;
                }
            default:
                // Any action other than 0 to 8 ends up here and expects an UtrzakPregled target.
                UtrzakPregled.progressDialog.dismiss();
                UtrzakPregled utrzakPregled = (UtrzakPregled) this.target;
                if (!utrzakPregled.created) {
                    Toast.makeText(utrzakPregled, "Dokument NIJE kreiran!", 0).show();
                    return;
                }
                int i8 = utrzakPregled.mode;
                if (i8 == 1) {
                    if (utrzakPregled.created) {
                        // Unlike the recaps, the file name is built from the receipt number rather
                        // than a date.
                        utrzakPregled.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.appendFileName(new StringBuilder("utrzak"), utrzakPregled.receiptNumber, ".pdf"));
                        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        Date date3 = new Date();
                        date3.getTime();
                        Intent intent5 = new Intent("android.intent.action.SEND");
                        intent5.setType("vnd.android.cursor.dir/email");
                        intent5.putExtra("android.intent.extra.EMAIL", new String[]{FiscalUtils.defaultEmail});
                        intent5.putExtra("android.intent.extra.SUBJECT", "");
                        intent5.putExtra("android.intent.extra.TEXT", "Utrzak na dan " + simpleDateFormat3.format(date3));
                        intent5.putExtra("android.intent.extra.STREAM", Uri.fromFile(utrzakPregled.pdfFile));
                        utrzakPregled.startActivity(Intent.createChooser(intent5, "Slanje podataka..."));
                        return;
                    }
                    return;
                }
                if (i8 == 2 && utrzakPregled.created) {
                    utrzakPregled.pdfFile = new File(Environment.getExternalStorageDirectory() + "/ProdajaNP", InputValidator.appendFileName(new StringBuilder("utrzak"), utrzakPregled.receiptNumber, ".pdf"));
                    Intent intent6 = new Intent(utrzakPregled, PrintDialogActivity.class);
                    intent6.setDataAndType(Uri.fromFile(utrzakPregled.pdfFile), utrzakPregled.mimeType);
                    // Unlike the recap screens, the print activity receives the screen's title.
                    intent6.putExtra("title", utrzakPregled.title);
                    utrzakPregled.startActivity(intent6);
                    return;
                }
                return;
        }
    }
}
