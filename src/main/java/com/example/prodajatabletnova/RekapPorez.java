/*
 * Builds the tax recap screen on the shared Rekapitulacija base. It supplies the layout, the
 * title, date-picker kind 3 and the six view ids, registers ActionHandler 6 and
 * TaxDatePickerListener, and turns the receipts that loadReport selects into one text row per tax
 * followed by the totals. Sending or printing runs showProgress, keeps the dialog in the static
 * field and starts BackgroundTask 16 on a new thread. The handler and dialog are static so code
 * outside the activity can reach the current screen's instances.
 */
package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.dialog.ActionHandler;

import app.handlers.FiscalUtils;
import app.handlers.TaxDatePickerListener;

/**
 * Tax recap: the items of the receipts in a date range (or of all receipts) summed per tax of
 * their article. The menu makes a PDF of it (BackgroundTask 16) and sends it by e-mail (mode 1) or
 * prints it (mode 2) in ActionHandler action 6.
 */
public class RekapPorez extends Rekapitulacija {
    /**
     * Static, so each newly created RekapPorez replaces the handler of the one before it.
     */
    public static ActionHandler handler;
    public static ProgressDialog progressDialog;

    public RekapPorez() {
        super(R.layout.rekap_porez, "Rekapitulacija poreza", 3, R.id.btnRekapPorezOd, R.id.btnRekapPorezDo,
                R.id.btnRekapPorezSvi, R.id.btnRekapPorezPrikazi, R.id.rekapPorezDatum, R.id.rekapPorezTekst);
    }

    @Override
    final void createHandler() {
        RekapPorez.handler = new ActionHandler(this, 6);
    }

    @Override
    final View.OnClickListener dateListener(int kind) {
        return new TaxDatePickerListener(this, kind);
    }

    @Override
    final void startPdf() {
        RekapPorez.progressDialog = showProgress();
        // The dialog is already stored in the static field before the thread starts, so task 16
        // finds it there.
        new Thread(new BackgroundTask(this, 16)).start();
    }

    @Override
    final String heading() {
        // Column widths 16+12+12+12 add up to 52, the same width as the 28+24 total lines printed
        // below the rows.
        return String.format("%-16s%12s%12s%12s", "Porez", "Osnovica", "PDV", "Iznos");
    }

    /**
     * Sums the items per tax (the tax of the item's article, as the fiscal request does).
     */
    @Override
    final void appendRecap(StringBuilder text, SQLiteDatabase db, String where, String[] args, int brojRacuna) {
        double osnovica = 0, pdv = 0, potrosnja = 0, neoporezivo = 0, iznos = 0;
        // The where text is either a single space or starts and ends with a space, so it also
        // separates porez_id from GROUP BY. Items with no article, or whose article has no tax,
        // join to a NULL porez_id and form one group. Osnovica is the item value minus its
        // non-taxable part.
        Cursor cur = db.rawQuery("SELECT C.porez_id AS porez_id, MAX(C.naziv) AS naziv, "
                + "SUM(B.iznos_v-B.neoporezivo) AS osnovica, SUM(B.pdv) AS pdv, SUM(B.potrosnja) AS potrosnja, "
                + "SUM(B.neoporezivo) AS neoporezivo, SUM(B.iznos) AS iznos "
                + "FROM racuni A JOIN stavke B ON A.racun_id=B.racun_id "
                + "LEFT JOIN artikli R ON B.artikl=R.artikl LEFT JOIN porez C ON R.stopa=C.porez_id"
                + where + "GROUP BY C.porez_id ORDER BY C.porez_id", args);
        // Totals are summed in Java from the group rows; with no items in the range there are no
        // rows, and every total stays 0.
        while (cur.moveToNext()) {
            String naziv = cur.getString(cur.getColumnIndexOrThrow("naziv"));
            // The NULL group, or a tax row without a name, is shown as "Bez poreza".
            if (naziv == null)
                naziv = "Bez poreza";
            double rowOsnovica = cur.getDouble(cur.getColumnIndexOrThrow("osnovica"));
            double rowPdv = cur.getDouble(cur.getColumnIndexOrThrow("pdv"));
            double rowIznos = cur.getDouble(cur.getColumnIndexOrThrow("iznos"));
            osnovica += rowOsnovica;
            pdv += rowPdv;
            iznos += rowIznos;
            potrosnja += cur.getDouble(cur.getColumnIndexOrThrow("potrosnja"));
            neoporezivo += cur.getDouble(cur.getColumnIndexOrThrow("neoporezivo"));
            // %-16.16s cuts the tax name to 16 characters, so a long name cannot push the amount
            // columns to the right.
            text.append(String.format("%-16.16s%12s%12s%12s", naziv, FiscalUtils.formatNumber(rowOsnovica, true, 2),
                    FiscalUtils.formatNumber(rowPdv, true, 2), FiscalUtils.formatNumber(rowIznos, true, 2))).append("\n");
        }
        cur.close();

        text.append("\n");
        // brojRacuna is loadReport's separate count of distinct receipts that have items, not a
        // count of the rows above.
        text.append(String.format("%-28s%24s", "Broj računa:", String.valueOf(brojRacuna))).append("\n");
        text.append(String.format("%-28s%24s", "Ukupno osnovica:", FiscalUtils.formatNumber(osnovica, true, 2))).append("\n");
        text.append(String.format("%-28s%24s", "Ukupno PDV:", FiscalUtils.formatNumber(pdv, true, 2))).append("\n");
        text.append(String.format("%-28s%24s", "Porez na potrošnju:", FiscalUtils.formatNumber(potrosnja, true, 2))).append("\n");
        text.append(String.format("%-28s%24s", "Neoporezivo (ambalaža):", FiscalUtils.formatNumber(neoporezivo, true, 2))).append("\n");
        text.append(String.format("%-28s%24s", "UKUPNO:", FiscalUtils.formatNumber(iznos, true, 2))).append("\n");
    }
}
