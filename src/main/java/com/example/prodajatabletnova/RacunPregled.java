/*
 * Loads one receipt from racuni, with the payment method and customer names joined in, plus its
 * stavke rows, and shows them. At the same time it builds the 32-column printer text.
 * reloadReceipt fills both the views and tekstIspisa, so printing sends the text of the last
 * receipt loaded. Printing goes either to BlueToothPrint or to a PrinterConnection, chosen by
 * FiscalUtils.printerType. Storno asks for confirmation first and then hands over to
 * DialogClickListener. The static progressDialog is dismissed and cleared in onDestroy.
 */
package com.example.prodajatabletnova;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.handlers.BluetoothListAdapter;
import app.handlers.DatabaseHelper;
import app.handlers.DialogButtonListener;
import app.handlers.DialogClickListener;
import app.handlers.FiscalUtils;
import app.handlers.PrinterConnection;
import app.handlers.ReceiptItem;
import text.encoding.EscPosText;

/**
 * Shows one saved receipt (extra "racun") with its items, total, ZKI and JIR; prints it and, when
 * opened from the receipt search (extra "gotov"), cancels it by a storno receipt.
 */
public class RacunPregled extends BaseActivity {
    /**
     * Static so the storno task (BackgroundTask 13) reaches the dialog and the handler.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static and replaced on every onCreate, so it always refers to the newest RacunPregled
     * screen.
     */
    public static ActionHandler handler;
    /**
     * Set at the start of reloadReceipt, even when the receipt is then not found or the query
     * fails.
     */
    public int receiptId;
    // Set by the storno task; the screen then shows the storno receipt, which is not cancelled again.
    public boolean cancelling;
    /**
     * Read once from the intent; together with cancelling, it decides whether the storno button
     * shows.
     */
    private boolean gotov;
    private ArrayList<ReceiptItem> stavke;
    /**
     * Only overwritten when the receipt row is found, so a failed reload keeps the number of the
     * previous receipt.
     */
    private String brojRacuna = "";
    /**
     * Rebuilt at the end of every reloadReceipt; the print button sends whatever it holds at click
     * time.
     */
    private String tekstIspisa = "";
    private TextView txtBroj, txtDatum, txtPlacanje, txtKupac, txtUkupno, txtZki, txtJir;
    private ListView lsStavke;
    private Button btnIspis, btnStorno;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.racun_pregled);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RacunPregled.handler = new ActionHandler(this, 3);

        // "pregled": opened from a list of saved receipts; without it the receipt was just saved.
        if (getIntent().getBooleanExtra("pregled", false))
            setTitle("Pregled računa");
        else
            setTitle("Račun je zapisan");
        // "gotov": opened from the receipt search, where a receipt may be cancelled.
        gotov = getIntent().getBooleanExtra("gotov", false);

        txtBroj = findViewById(R.id.pregBroj);
        txtDatum = findViewById(R.id.pregDatum);
        txtPlacanje = findViewById(R.id.pregPlacanje);
        txtKupac = findViewById(R.id.pregKupac);
        txtUkupno = findViewById(R.id.pregUkupno);
        txtZki = findViewById(R.id.pregZKI);
        txtJir = findViewById(R.id.pregJIR);
        lsStavke = findViewById(R.id.pregStavke);

        btnIspis = findViewById(R.id.pregIspis);
        btnIspis.setBackgroundResource(R.drawable.keypad1);
        btnIspis.setOnClickListener(v -> ispisRacuna());

        btnStorno = findViewById(R.id.pregStorno);
        btnStorno.setBackgroundResource(R.drawable.keypadclear1);
        btnStorno.setOnClickListener(v -> storno());

        // A missing extra gives id 0.
        reloadReceipt(getIntent().getIntExtra("racun", 0));
    }

    @Override
    public final void onDestroy() {
        // Only shown while a storno runs, so it may be null or already closed. Setting it to null
        // leaves no static reference to this destroyed screen's dialog.
        if (RacunPregled.progressDialog != null && RacunPregled.progressDialog.isShowing()) {
            RacunPregled.progressDialog.dismiss();
            RacunPregled.progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the receipt with its payment method, customer and items, shows them and prepares the
     * text that printing sends.
     */
    public final void reloadReceipt(int id) {
        receiptId = id;
        // A new list and blank locals, so a receipt that is not found shows empty fields and no
        // items.
        stavke = new ArrayList<ReceiptItem>();
        String datum = "", placanje = "", kupac = "", zki = "", jir = "";
        double ukupno = 0.0;

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try {
            // LEFT JOINs still return the receipt when it has no payment method or partner; the
            // missing names come back null.
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT A.racun, A.datum, A.prostor, A.uredjaj, A.zki, A.jir, P.naziv AS placanje, K.naziv AS kupac "
                            + "FROM racuni A LEFT JOIN placanja P ON A.placanje=P.placanje_id "
                            + "LEFT JOIN partneri K ON A.partner=K.partner_id WHERE A.racun_id=?",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                // For example, racun 15, prostor "PP1" and uredjaj "2" give "15/PP1/2".
                brojRacuna = cursor.getInt(cursor.getColumnIndexOrThrow("racun")) + "/"
                        + cursor.getString(cursor.getColumnIndexOrThrow("prostor")) + "/"
                        + cursor.getString(cursor.getColumnIndexOrThrow("uredjaj"));
                // Dates are stored as epoch milliseconds.
                datum = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("datum"))));
                placanje = nullToEmpty(cursor.getString(cursor.getColumnIndexOrThrow("placanje")));
                kupac = nullToEmpty(cursor.getString(cursor.getColumnIndexOrThrow("kupac")));
                zki = nullToEmpty(cursor.getString(cursor.getColumnIndexOrThrow("zki")));
                jir = nullToEmpty(cursor.getString(cursor.getColumnIndexOrThrow("jir")));
            }
            cursor.close();

            // ORDER BY stavka keeps the items in the order they were entered.
            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT artikl, naziv, kolicina, cijena_bp, popust, iznos FROM stavke WHERE racun_id=? ORDER BY stavka",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                ReceiptItem stavka = new ReceiptItem();
                stavka.articleId = cursor.getInt(cursor.getColumnIndexOrThrow("artikl"));
                stavka.name = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                stavka.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("kolicina"));
                stavka.price = cursor.getDouble(cursor.getColumnIndexOrThrow("cijena_bp"));
                // Only cijena_bp is read, so the base price and the price are the same value.
                stavka.basePrice = stavka.price;
                stavka.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("popust"));
                stavka.total = cursor.getDouble(cursor.getColumnIndexOrThrow("iznos"));
                // The total is the sum of the item amounts, not a stored receipt total; for
                // example, items of 2.50 and 3.10 give 5.60.
                ukupno += stavka.total;
                stavke.add(stavka);
            }
            cursor.close();
        } catch (Exception e) {
            // On any query or column error the views are still filled with whatever was read
            // before the error.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // In finally, so the helper is closed on both the success and the error path.
            dbHelper.close();
        }

        txtBroj.setText(brojRacuna);
        txtDatum.setText(datum);
        txtPlacanje.setText(placanje);
        txtKupac.setText(kupac);
        txtUkupno.setText(FiscalUtils.formatNumber(ukupno, true, 2) + " EUR");
        txtZki.setText(zki);
        txtJir.setText(jir);
        lsStavke.setAdapter(new BluetoothListAdapter(this, stavke));
        // Recomputed on every reload, so once cancelling is set, reloading the storno receipt
        // hides the button.
        btnStorno.setVisibility(gotov && !cancelling ? View.VISIBLE : View.GONE);

        tekstIspisa = tekstRacuna(datum, placanje, kupac, zki, jir, ukupno);
    }

    /**
     * The company's name, address, city and extra line, each followed by a line break; empty lines
     * (and columns never filled, read as null) are left out. Heads the receipt and the documents.
     */
    static String companyHeader() {
        // Reads the FiscalUtils values when called, so it reflects the current company data.
        StringBuilder header = new StringBuilder();
        for (String red : new String[]{FiscalUtils.companyName, FiscalUtils.companyAddress, FiscalUtils.companyCity, FiscalUtils.companyExtra})
            if (red != null && !red.isEmpty()) header.append(red).append('\n');
        return header.toString();
    }

    /**
     * Receipt text for a 32-character receipt printer.
     */
    private String tekstRacuna(String datum, String placanje, String kupac, String zki, String jir, double ukupno) {
        EscPosText ispis = new EscPosText();
        // Company header, centred.
        for (String red : companyHeader().split("\n")) {
            if (!red.isEmpty()) {
                ispis.formatField(3, 32, red);
                ispis.output += "\n";
            }
        }
        ispis.formatField(3, 32, "OIB: " + FiscalUtils.taxNumber);
        // The tax number line is ended here, together with the separator.
        ispis.output += "\n--------------------------------\n";
        ispis.output += "Račun broj: " + brojRacuna + "\n";
        ispis.output += "Datum: " + datum + "\n";
        ispis.output += "--------------------------------\n";
        for (ReceiptItem stavka : stavke) {
            ispis.formatField(1, 32, stavka.name);
            ispis.output += "\n";
            // A 20-column quantity-and-price field plus a 12-column amount field make one
            // 32-column line. The discount part is added only when the discount is not zero.
            ispis.formatField(1, 20, FiscalUtils.formatNumber(stavka.quantity, false, 0) + " x "
                    + FiscalUtils.formatNumber(stavka.price, true, 2)
                    + (stavka.discount != 0.0 ? " -" + FiscalUtils.formatNumber(stavka.discount, false, 2) + "%" : ""));
            ispis.formatField(2, 12, FiscalUtils.formatNumber(stavka.total, true, 2));
            ispis.output += "\n";
        }
        ispis.output += "--------------------------------\n";
        // A 16-column label and a 16-column amount fill one 32-column line.
        ispis.formatField(1, 16, "UKUPNO EUR:");
        ispis.formatField(2, 16, FiscalUtils.formatNumber(ukupno, true, 2));
        ispis.output += "\n";
        ispis.output += "Način plaćanja: " + placanje + "\n";
        // The customer line is printed only when a partner name was joined in.
        if (!kupac.isEmpty())
            ispis.output += "Kupac: " + kupac + "\n";
        ispis.output += "ZKI: " + zki + "\n";
        // The extra line breaks advance the paper past the JIR line.
        ispis.output += "JIR: " + jir + "\n\n\n\n";
        return ispis.output;
    }

    /**
     * Printer types "1" and "3" are Bluetooth printers (printed by BlueToothPrint on the chosen
     * device), "2" and "4" USB printers, as PrinterTypeChangeListener stores them.
     */
    private void ispisRacuna() {
        // The choice is made on each print, so a type changed in the parameters applies at once.
        switch (FiscalUtils.printerType) {
            case "1":
            case "3":
                Intent intent = new Intent(this, BlueToothPrint.class);
                intent.putExtra("tekst", tekstIspisa);
                startActivity(intent);
                break;
            case "2":
            case "4":
                // The text is turned into bytes here by EscPosText.toCp1250Bytes and handed to the
                // connection.
                PrinterConnection ispis = new PrinterConnection();
                // ESC @ initialises the printer before the text
                ispis.response = EscPosText.toCp1250Bytes("" + (char) 0x1b + (char) 0x40 + tekstIspisa);
                ispis.connect(this);
                break;
            default:
                // Any other value, including an empty one, means no printer type is chosen.
                Toast.makeText(this, "Pisač nije odabran. Odaberite tip pisača u parametrima.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks first; "Da" runs the storno through DialogClickListener 0 (BackgroundTask 13).
     */
    private void storno() {
        new AlertDialog.Builder(this)
                .setTitle("Storno računa")
                .setMessage("Želite li stornirati račun broj " + brojRacuna + "?")
                .setPositiveButton("Da", new DialogClickListener(this, 0))
                .setNegativeButton("Ne", new DialogButtonListener(0))
                .show();
    }

    /**
     * SQL NULL columns read as null through Cursor.getString. Turning them into "" lets the
     * isEmpty checks and the text views handle a receipt without ZKI, JIR, payment method or
     * customer.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
