/*
 * Shows one closed takings record, chosen by the intent extra "utrzak". onCreate wires the method
 * and document buttons to UtrzakClickListener kinds 0 and 1. loadUtrzak then reads the takings row
 * and the receipts linked to it, fills the screen and builds the PDF text in one pass.
 * startLoading turns the chosen method into mode and starts BackgroundTask 19 behind a static
 * progress dialog, with the PDF fields public for the worker and ActionHandler. Deleting asks for
 * confirmation and hands over to DialogClickListener 1.
 */
package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.handlers.ArticleReceiptAdapter;
import app.handlers.DatabaseHelper;
import app.handlers.DialogClickListener;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptRow;
import app.handlers.UtrzakClickListener;

/**
 * One day's takings (extra "utrzak" = utrzak_id): number, date, brought-forward and carried-over
 * amounts, its receipts and their total. The document button writes it as PDF (BackgroundTask 19),
 * which ActionHandler's default case then sends by e-mail (mode 1) or prints (mode 2). The menu
 * deletes it through DialogClickListener 1.
 */
public class UtrzakPregled extends BaseActivity {
    /**
     * Static, so it always refers to the handler of the most recently created screen.
     */
    public static ActionHandler handler;
    public static ProgressDialog progressDialog;

    // -1 while no takings row is loaded; DialogClickListener 1 then refuses to delete
    public int utrzakId = -1;
    // The takings' number within its year, also the PDF file name's suffix
    public String receiptNumber = "";
    /**
     * Filled by loadUtrzak with one row per receipt of the takings and handed to the list adapter.
     */
    public ArrayList<ReceiptRow> racuni;
    public ListView lstRacuni;
    public Button btnNacin;
    // Index into NACINI: 0 sends by e-mail, 1 prints
    public int currentSelection = 0;

    // PDF: written by BackgroundTask 19, sent or printed by ActionHandler's default case
    public Context pdfContext;
    public String pdfContent = "";
    public boolean created;
    public File pdfFile;
    public String mimeType = "application/pdf";
    public String title = "";
    public int mode;

    /**
     * currentSelection indexes this array, and startLoading adds one to it to get mode.
     */
    static final String[] NACINI = {"Slanje e-mailom", "Ispis"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utrzak_pregled);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Actions 0-8 are other screens', so any higher one is this screen's result.
        UtrzakPregled.handler = new ActionHandler(this, 9);
        pdfContext = this;
        // A missing extra gives -1. loadUtrzak also resets utrzakId to -1 whenever its query finds
        // no row.
        utrzakId = getIntent().getIntExtra("utrzak", -1);

        lstRacuni = findViewById(R.id.lstUtrzakRacuni);
        btnNacin = findViewById(R.id.btnUtrzakNacin);
        btnNacin.setOnClickListener(new UtrzakClickListener(this, 0));
        // The label shows the default choice, e-mail, until showSelection changes it.
        btnNacin.setText("Način: " + NACINI[currentSelection]);
        Button btnDokument = findViewById(R.id.btnUtrzakDokument);
        btnDokument.setOnClickListener(new UtrzakClickListener(this, 1));

        loadUtrzak();
    }

    /**
     * Reads the takings row and its receipts, shows them and prepares the document text.
     */
    public final void loadUtrzak() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat sdfVrijeme = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        DatabaseHelper db = new DatabaseHelper(this);
        try {
            SQLiteDatabase base = db.getReadableDatabase();
            // Only the first matching row is read.
            Cursor cur = base.rawQuery("SELECT utrzak, datum, vrijeme, donos, prijenos FROM utrzak WHERE utrzak_id=?",
                    new String[]{String.valueOf(utrzakId)});
            // When no row matches, the views and pdfContent keep their earlier values (empty text
            // on first load). The finally block still closes the helper after the return.
            if (!cur.moveToFirst()) {
                cur.close();
                utrzakId = -1;
                Toast.makeText(this, "Nepostojeći utržak", Toast.LENGTH_LONG).show();
                return;
            }
            receiptNumber = String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("utrzak")));
            // datum is stored as milliseconds and shown as a day; vrijeme is shown to the minute
            // as the closing time.
            String datum = sdf.format(new Date(cur.getLong(cur.getColumnIndexOrThrow("datum"))));
            String zakljucen = sdfVrijeme.format(new Date(cur.getLong(cur.getColumnIndexOrThrow("vrijeme"))));
            double donos = cur.getDouble(cur.getColumnIndexOrThrow("donos"));
            double prijenos = cur.getDouble(cur.getColumnIndexOrThrow("prijenos"));
            cur.close();

            // Receipts are linked by utrzak_id (racuni.utrzak), as EvidencijaUtrska's closing writes it.
            racuni = new ArrayList<ReceiptRow>();
            double iznos = 0.0;
            StringBuilder popis = new StringBuilder();
            // The LEFT JOIN keeps receipts that have no items, the grouping gives one row per
            // receipt, and MAX just takes each receipt column's single value.
            cur = base.rawQuery("SELECT A.racun_id AS racun_id, MAX(A.racun) AS racun, MAX(A.prostor) AS prostor, MAX(A.uredjaj) AS uredjaj, "
                    + "SUM(B.iznos) AS iznos, MAX(A.datum) AS datum, MAX(A.jir) AS jir "
                    + "FROM racuni A LEFT JOIN stavke B ON A.racun_id=B.racun_id WHERE A.utrzak=? "
                    + "GROUP BY A.racun_id ORDER BY A.racun_id", new String[]{String.valueOf(utrzakId)});
            while (cur.moveToNext()) {
                int id = cur.getInt(cur.getColumnIndexOrThrow("racun_id"));
                double racunIznos = cur.getDouble(cur.getColumnIndexOrThrow("iznos"));
                String jir = cur.getString(cur.getColumnIndexOrThrow("jir"));
                // The receipt label has the form "number / prostor / uredjaj", for example "12 /
                // POS1 / 1".
                String racun = String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("racun"))) + " / "
                        + cur.getString(cur.getColumnIndexOrThrow("prostor")) + " / " + cur.getString(cur.getColumnIndexOrThrow("uredjaj"));
                String dt = sdfVrijeme.format(new Date(cur.getLong(cur.getColumnIndexOrThrow("datum"))));
                // The shown amount is only the sum of these receipt totals; donos and prijenos are
                // displayed as stored and are not added in.
                iznos += racunIznos;
                racuni.add(new ReceiptRow(id, racun, dt, racunIznos, jir));
                // Columns 20+18+14 make 52 characters. The label is cut to 20, and a "dd.MM.yyyy
                // HH:mm" date (16 characters) leaves two spaces before the amount.
                popis.append(String.format("%-20.20s%-18s%14s", racun, dt, FiscalUtils.formatNumber(racunIznos, true, 2))).append("\n");
            }
            cur.close();

            title = "Utržak broj: " + receiptNumber;
            setTitle(title);
            ((TextView) findViewById(R.id.utrzakDatum)).setText(datum);
            ((TextView) findViewById(R.id.utrzakBrojRacuna)).setText(String.valueOf(racuni.size()));
            ((TextView) findViewById(R.id.utrzakIznos)).setText(FiscalUtils.formatNumber(iznos, true, 2));
            ((TextView) findViewById(R.id.utrzakDonos)).setText(FiscalUtils.formatNumber(donos, true, 2));
            ((TextView) findViewById(R.id.utrzakPrijenos)).setText(FiscalUtils.formatNumber(prijenos, true, 2));
            lstRacuni.setAdapter(new ArticleReceiptAdapter(this, racuni, 1));

            // The PDF text is rebuilt on every successful load, so it matches what the screen
            // shows, including the receipt count and total next to donos and prijenos.
            pdfContent = RacunPregled.companyHeader()
                    + "OIB: " + FiscalUtils.taxNumber + "\n\n"
                    + "UTRŽAK BROJ: " + receiptNumber + "\n"
                    + "Datum utrška: " + datum + "\n"
                    + "Zaključen: " + zakljucen + "\n\n"
                    + String.format("%-20s%-18s%14s", "Račun", "Datum", "Iznos") + "\n"
                    + popis
                    + "\n"
                    + String.format("%-28s%24s", "Broj računa:", String.valueOf(racuni.size())) + "\n"
                    + String.format("%-28s%24s", "Iznos računa:", FiscalUtils.formatNumber(iznos, true, 2)) + "\n"
                    + String.format("%-28s%24s", "Donos:", FiscalUtils.formatNumber(donos, true, 2)) + "\n"
                    + String.format("%-28s%24s", "Prijenos:", FiscalUtils.formatNumber(prijenos, true, 2)) + "\n";
        } catch (Exception e) {
            // Any database or formatting error is shown as a toast and can leave the screen partly
            // filled.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            db.close();
        }
    }

    /**
     * Lets the user choose what the document button does; selection is the choice shown checked.
     */
    public final void showSelection(int selection) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Dokument utrška");
        // Picking an item stores it and relabels the button at once; closing the dialog without a
        // pick keeps the old choice.
        builder.setSingleChoiceItems(NACINI, selection, (dialog, which) -> {
            currentSelection = which;
            btnNacin.setText("Način: " + NACINI[which]);
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Writes the PDF on a worker thread behind a progress dialog; ActionHandler's default case
     * sends (mode 1) or prints (mode 2) it afterwards.
     */
    public final void startLoading() {
        // Selection 0 (e-mail) becomes mode 1, and selection 1 (print) becomes mode 2.
        mode = currentSelection + 1;
        // The dialog goes into the static field before the worker starts, and touching outside it
        // does not close it.
        UtrzakPregled.progressDialog = ProgressDialog.show(this, "Utržak", "Izrada dokumenta je u tijeku ...");
        UtrzakPregled.progressDialog.setCanceledOnTouchOutside(false);
        new Thread(new BackgroundTask(this, 19)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.utrzak_pregled, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Deleting asks first. Its receipts stay, without takings, so they can be closed again.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.utrzak_brisi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Brisanje utrška");
            builder.setMessage("Obrisati utržak broj " + receiptNumber + "? Njegovi računi ostaju bez utrška.");
            // Only "Da" reaches DialogClickListener 1; "Ne" has no listener and just closes the
            // dialog.
            builder.setPositiveButton("Da", new DialogClickListener(this, 1));
            builder.setNegativeButton("Ne", null);
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
