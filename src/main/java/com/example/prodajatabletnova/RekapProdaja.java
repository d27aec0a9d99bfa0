/*
 * Builds the sales recap screen on the shared Rekapitulacija base, with date-picker kind 4,
 * ActionHandler 7 and SalesDatePickerListener. It turns the receipts that loadReport selects into
 * one row per article code with its quantity and amount, followed by the receipt count and the
 * grand total. Sending or printing goes through showProgress, the static progress dialog and
 * BackgroundTask 17 on a new thread.
 */
package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.dialog.ActionHandler;

import app.handlers.FiscalUtils;
import app.handlers.SalesDatePickerListener;

/**
 * Sales recap: the items of the receipts in a date range (or of all receipts) summed per
 * article. The menu makes a PDF of it (BackgroundTask 17) and sends it by e-mail (mode 1) or
 * prints it (mode 2) in ActionHandler action 7.
 */
public class RekapProdaja extends Rekapitulacija {
    /**
     * Static, so the most recently created RekapProdaja owns it.
     */
    public static ActionHandler handler;
    public static ProgressDialog progressDialog;

    public RekapProdaja() {
        super(R.layout.rekap_prodaja, "Rekapitulacija prodaje", 4, R.id.btnRekapProdajaOd, R.id.btnRekapProdajaDo,
                R.id.btnRekapProdajaSvi, R.id.btnRekapProdajaPrikazi, R.id.rekapProdajaDatum, R.id.rekapProdajaTekst);
    }

    @Override
    final void createHandler() {
        RekapProdaja.handler = new ActionHandler(this, 7);
    }

    @Override
    final View.OnClickListener dateListener(int kind) {
        return new SalesDatePickerListener(this, kind);
    }

    @Override
    final void startPdf() {
        RekapProdaja.progressDialog = showProgress();
        new Thread(new BackgroundTask(this, 17)).start();
    }

    @Override
    final String heading() {
        // Widths 7+21+11+13 give 52 characters, matching the 28+24 total lines.
        return String.format("%-7s%-21s%11s%13s", "Šifra", "Naziv", "Količina", "Iznos");
    }

    /**
     * Sums the sold quantity and amount per article.
     */
    @Override
    final void appendRecap(StringBuilder text, SQLiteDatabase db, String where, String[] args, int brojRacuna) {
        double iznos = 0;
        // Rows are grouped by the item's article code. The name comes from the article table, or
        // from the name stored on the item when the article row is missing. MAX picks one name
        // when the items carry different ones. The where text keeps its own surrounding spaces, so
        // it joins cleanly to GROUP BY.
        Cursor cur = db.rawQuery("SELECT B.artikl AS artikl, MAX(COALESCE(R.naziv, B.naziv)) AS naziv, "
                + "SUM(B.kolicina) AS kolicina, SUM(B.iznos) AS iznos "
                + "FROM racuni A JOIN stavke B ON A.racun_id=B.racun_id LEFT JOIN artikli R ON B.artikl=R.artikl"
                + where + "GROUP BY B.artikl ORDER BY B.artikl", args);
        while (cur.moveToNext()) {
            String naziv = cur.getString(cur.getColumnIndexOrThrow("naziv"));
            // A NULL name, found in neither table, prints as blank instead of "null".
            if (naziv == null)
                naziv = "";
            double rowIznos = cur.getDouble(cur.getColumnIndexOrThrow("iznos"));
            iznos += rowIznos;
            // The name is cut to 20 characters in a 21-wide column, so at least one space always
            // separates it from the quantity.
            text.append(String.format("%-7s%-21.20s%11s%13s", String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("artikl"))), naziv,
                    FiscalUtils.formatNumber(cur.getDouble(cur.getColumnIndexOrThrow("kolicina")), true, 2),
                    FiscalUtils.formatNumber(rowIznos, true, 2))).append("\n");
        }
        cur.close();

        text.append("\n");
        text.append(String.format("%-28s%24s", "Broj računa:", String.valueOf(brojRacuna))).append("\n");
        // Only the amount is totalled; quantities of different articles are not added together.
        text.append(String.format("%-28s%24s", "UKUPNO:", FiscalUtils.formatNumber(iznos, true, 2))).append("\n");
    }
}
