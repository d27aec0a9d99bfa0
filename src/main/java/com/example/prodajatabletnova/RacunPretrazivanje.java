/*
 * Lists the receipts of FiscalUtils.defaultYear, newest first, either all of them or only those
 * without a jir, and starts a background fiscalisation run from the menu. bPrikaziSveRacune
 * records which of the two views is shown, and onResume falls back to all receipts when there are
 * no unfiscalised ones. fiscalTask and progressDialog are public static, so they can be reached
 * without this instance. onDestroy dismisses the dialog if it is still showing.
 */
package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.handlers.ArticleReceiptAdapter;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptRow;
import app.handlers.SearchClickListener;

public class RacunPretrazivanje extends BaseActivity {
    /**
     * Created in onCreate with mode 4; because the field is static, each new instance of this
     * screen replaces it.
     */
    public static ActionHandler fiscalTask;
    public static ProgressDialog progressDialog;
    public ListView lsRacuni;
    public ArrayList<ReceiptRow> racuni;
    /**
     * True while all receipts are listed and false while only those without a jir are listed; it
     * starts as false.
     */
    public boolean bPrikaziSveRacune;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.racun_pretrazivanje);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RacunPretrazivanje.fiscalTask = new ActionHandler(this, 4);

        lsRacuni = findViewById(R.id.lstRacuni);
        lsRacuni.setOnItemClickListener(new ItemClickDispatcher(this, 11));
        this.bPrikaziSveRacune = false;

        Button btnRacPtrSve = findViewById(R.id.btnRPSve);
        btnRacPtrSve.setOnClickListener(new SearchClickListener(this, 0));

        Button btnRacPtrNe = findViewById(R.id.btnRPNe);
        btnRacPtrNe.setOnClickListener(new SearchClickListener(this, 1));

        Button btnRacPtrFis = findViewById(R.id.btnRPFis);
        btnRacPtrFis.setOnClickListener(new SearchClickListener(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.racun_pretrazivanje, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids the
        // framework's leaked-window error.
        if (RacunPretrazivanje.progressDialog != null) {
            if (RacunPretrazivanje.progressDialog.isShowing()) {
                RacunPretrazivanje.progressDialog.dismiss();
                RacunPretrazivanje.progressDialog = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nakdnadna_fiskal) {
            fiskaliziraj();
            return true;
        } else if (id == R.id.svi_racuni) {
            bPrikaziSveRacune = true;
            prikaziracune(true);
            return true;
        } else if (id == R.id.nefiskal_racuni) {
            bPrikaziSveRacune = false;
            prikaziracune(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shows the current view first. If that is the unfiscalised view and it came back empty,
        // the flag is switched and all receipts are listed, so the screen is not empty just
        // because everything is fiscalised. This relies on prikaziracune having assigned racuni.
        prikaziracune(bPrikaziSveRacune);
        if (this.bPrikaziSveRacune == false) {
            if (racuni.size() == 0) {
                this.bPrikaziSveRacune = true;
                prikaziracune(bPrikaziSveRacune);
            }
        }
    }

    /**
     * When all receipts are shown, the list is first reloaded with only unfiscalised ones, while
     * bPrikaziSveRacune keeps its value. BackgroundTask mode 14 then runs on a new thread behind a
     * progress dialog that a touch outside cannot close.
     */
    public final void fiskaliziraj() {
        if (bPrikaziSveRacune)
            prikaziracune(false);

        // fiskaliziraj
        BackgroundTask task = new BackgroundTask(this, 14);
        RacunPretrazivanje.progressDialog = ProgressDialog.show(this, "Fiskalizacija", "Obrada je u tijeku ...");
        RacunPretrazivanje.progressDialog.setCanceledOnTouchOutside(false);
        new Thread(task).start();
    }

    /**
     * Rebuilds racuni and the adapter and sets the title to match the view. A false flag adds a
     * filter that treats both a NULL and an empty jir as unfiscalised.
     */
    public final void prikaziracune(boolean bSveRacune) {
        Cursor cursor;
        DatabaseHelper dbHelper;
        StringBuilder selectQuery;
        String strWhere;

        if (bSveRacune == false) {
            this.setTitle("NEFISKALIZIRANI RAČUNI");
            strWhere = " AND (A.jir IS NULL OR A.jir='') ";
        } else {
            this.setTitle("Svi računi");
            strWhere = " ";
        }

        dbHelper = new DatabaseHelper(this);
        selectQuery = new StringBuilder("SELECT A.racun_id as racun_id, MAX(A.racun) AS racun, MAX(A.prostor) AS prostor, ");
        selectQuery.append("MAX(A.uredjaj) AS napl_ure, SUM(B.iznos) AS iznos, MAX(A.datum) AS datum, MAX(A.jir) AS jir ");
        // The LEFT JOIN keeps receipts that have no items. Grouping by racun_id sums the item
        // amounts per receipt, while MAX picks the header columns, which are the same on every row
        // of a group.
        selectQuery.append("FROM racuni A LEFT JOIN stavke B ON A.racun_id=B.racun_id ");
        selectQuery.append("WHERE A.godina=").append(FiscalUtils.defaultYear);
        selectQuery.append(strWhere);
        selectQuery.append("GROUP BY A.racun_id ");
        selectQuery.append("ORDER BY A.racun_id DESC");

        cursor = dbHelper.rawQuery2(selectQuery.toString());
        try {
            racuni = new ArrayList<ReceiptRow>();
            while (cursor.moveToNext()) {
                try {
                    ReceiptRow racun;
                    int racun_id;
                    double iznos;
                    String naziv, napl_ure, prostor, brojRacuna, jir;
                    Date dt;
                    long lDatum;

                    racun_id = cursor.getInt(cursor.getColumnIndexOrThrow("racun_id"));
                    iznos = cursor.getDouble(cursor.getColumnIndexOrThrow("iznos"));
                    jir = cursor.getString(cursor.getColumnIndexOrThrow("jir"));
                    brojRacuna = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("racun")));
                    // Space and device come from the FiscalUtils defaults, not from the prostor
                    // and napl_ure columns the query reads. For example, receipt 17 shows as
                    // "Račun broj: 17 / " followed by the default space and device.
                    prostor = FiscalUtils.defaultSpace;
                    napl_ure = FiscalUtils.defaultDevice;
                    naziv = "Račun broj: " + brojRacuna + " / " + prostor + " / " + napl_ure;

                    // datum is taken as milliseconds since the epoch, as Date(long) expects, and
                    // is formatted as day.month.year hour:minute in the device's default time
                    // zone.
                    lDatum = cursor.getLong(cursor.getColumnIndexOrThrow("datum"));
                    dt = new Date(lDatum);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    String datum = sdf.format(dt);

                    racun = new ReceiptRow(racun_id, naziv, datum, iznos, jir);
                    racuni.add(racun);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            cursor.close();
            ArticleReceiptAdapter adapter = new ArticleReceiptAdapter(this, racuni, 1);
            this.lsRacuni.setAdapter(adapter);

        } catch (Exception ex1) {
        } finally {
            dbHelper.close();
        }
    }
}
