package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.handlers.DatabaseHelper;
import app.handlers.DatePickerListener;
import app.handlers.FiscalUtils;
import app.handlers.SalesDatePickerListener;

/**
 * Sales recap: the items of the receipts in a date range (or of all receipts) summed per
 * article. The menu makes a PDF of it (BackgroundTask 17) and sends it by e-mail (mode 1) or
 * prints it (mode 2) in ActionHandler action 7.
 */
public class RekapProdaja extends BaseActivity {
    public static ActionHandler handler;
    public static ProgressDialog progressDialog;

    public Button fromButton, toButton;
    public Calendar fromCalendar, toCalendar;
    public boolean showAll = false;
    public EditText dateField;
    public TextView reportView;

    // PDF: written by BackgroundTask 17, sent or printed by ActionHandler 7
    public Context pdfContext;
    public String pdfContent = "";
    public boolean created;
    public File pdfFile;
    public String mimeType = "application/pdf";
    public int mode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rekap_prodaja);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Rekapitulacija prodaje");

        RekapProdaja.handler = new ActionHandler(this, 7);
        pdfContext = this;

        // The range starts as the whole current month.
        fromButton = findViewById(R.id.btnRekapProdajaOd);
        fromCalendar = Calendar.getInstance();
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        fromButton.setOnClickListener(new SalesDatePickerListener(this, 0));

        toButton = findViewById(R.id.btnRekapProdajaDo);
        toCalendar = Calendar.getInstance();
        toCalendar.set(Calendar.DAY_OF_MONTH, toCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        toButton.setOnClickListener(new SalesDatePickerListener(this, 1));

        Button btnSvi = findViewById(R.id.btnRekapProdajaSvi);
        btnSvi.setOnClickListener(new SalesDatePickerListener(this, 2));
        Button btnPrikazi = findViewById(R.id.btnRekapProdajaPrikazi);
        btnPrikazi.setOnClickListener(new SalesDatePickerListener(this, 3));

        // The document date also names the PDF file (its dots removed).
        dateField = findViewById(R.id.rekapProdajaDatum);
        dateField.setText(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        reportView = findViewById(R.id.rekapProdajaTekst);

        setButtonDate(fromButton, fromCalendar);
        setButtonDate(toButton, toCalendar);
        loadReport();
    }

    /**
     * Sums the sold quantity and amount per article and shows the recap. With showAll the date
     * range is not applied.
     */
    public final void loadReport() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String where = " ";
        String[] args = new String[0];
        String period = "Razdoblje: svi računi";
        if (!showAll) {
            Calendar od = (Calendar) fromCalendar.clone();
            od.set(Calendar.HOUR_OF_DAY, 0);
            od.set(Calendar.MINUTE, 0);
            od.set(Calendar.SECOND, 0);
            od.set(Calendar.MILLISECOND, 0);
            Calendar doDatuma = (Calendar) toCalendar.clone();
            doDatuma.set(Calendar.HOUR_OF_DAY, 23);
            doDatuma.set(Calendar.MINUTE, 59);
            doDatuma.set(Calendar.SECOND, 59);
            doDatuma.set(Calendar.MILLISECOND, 999);
            where = " WHERE A.datum >= ? AND A.datum <= ? ";
            args = new String[]{String.valueOf(od.getTimeInMillis()), String.valueOf(doDatuma.getTimeInMillis())};
            period = "Razdoblje: " + sdf.format(od.getTime()) + " - " + sdf.format(doDatuma.getTime());
        }

        StringBuilder text = new StringBuilder();
        text.append(period).append("\n\n");
        text.append(String.format("%-7s%-21s%11s%13s", "Šifra", "Naziv", "Količina", "Iznos")).append("\n");

        DatabaseHelper db = new DatabaseHelper(this);
        try {
            int brojRacuna = 0;
            Cursor cur = db.getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT A.racun_id) FROM racuni A JOIN stavke B ON A.racun_id=B.racun_id" + where, args);
            if (cur.moveToFirst())
                brojRacuna = cur.getInt(0);
            cur.close();

            double iznos = 0;
            cur = db.getReadableDatabase().rawQuery("SELECT B.artikl AS artikl, MAX(COALESCE(R.naziv, B.naziv)) AS naziv, "
                    + "SUM(B.kolicina) AS kolicina, SUM(B.iznos) AS iznos "
                    + "FROM racuni A JOIN stavke B ON A.racun_id=B.racun_id LEFT JOIN artikli R ON B.artikl=R.artikl"
                    + where + "GROUP BY B.artikl ORDER BY B.artikl", args);
            while (cur.moveToNext()) {
                String naziv = cur.getString(cur.getColumnIndexOrThrow("naziv"));
                if (naziv == null)
                    naziv = "";
                double i = cur.getDouble(cur.getColumnIndexOrThrow("iznos"));
                iznos += i;
                text.append(String.format("%-7s%-21.20s%11s%13s", String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("artikl"))), naziv,
                        FiscalUtils.formatNumber(cur.getDouble(cur.getColumnIndexOrThrow("kolicina")), true, 2),
                        FiscalUtils.formatNumber(i, true, 2))).append("\n");
            }
            cur.close();

            text.append("\n");
            text.append(String.format("%-28s%24s", "Broj računa:", String.valueOf(brojRacuna))).append("\n");
            text.append(String.format("%-28s%24s", "UKUPNO:", FiscalUtils.formatNumber(iznos, true, 2))).append("\n");
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            db.close();
        }
        reportView.setText(text.toString());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rekap, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Send (mode 1) or print (mode 2): the PDF is written first, ActionHandler 7 then does the rest.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rekap_posalji || id == R.id.rekap_ispis) {
            mode = (id == R.id.rekap_posalji) ? 1 : 2;
            pdfContent = FiscalUtils.companyName + "\n" + FiscalUtils.companyAddress + "\n" + FiscalUtils.companyCity + "\n"
                    + "OIB: " + FiscalUtils.taxNumber + "\n\n"
                    + "REKAPITULACIJA PRODAJE\n"
                    + "Datum: " + dateField.getText().toString() + "\n"
                    + reportView.getText().toString();
            RekapProdaja.progressDialog = ProgressDialog.show(this, "Rekapitulacija prodaje", "Izrada dokumenta je u tijeku ...");
            RekapProdaja.progressDialog.setCanceledOnTouchOutside(false);
            new Thread(new BackgroundTask(this, 17)).start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////Date Picker Definitions////////////////////////////////////////
    static final int DATE_DIALOG_ID = 0;

    // The button and date being edited, set by SalesDatePickerListener and read by DatePickerListener
    public Button dateButton;
    public Calendar pickerDate;

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog
                        (this, dateSetListener, pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH), pickerDate.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    // Managed dialogs are reused, so the edited date is pushed again before every showing.
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH), pickerDate.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    public final DatePickerListener dateSetListener = new DatePickerListener(this, 4);

    public static void setButtonDate(Button button, Calendar date) {
        button.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(date.get(Calendar.DAY_OF_MONTH)).append(".").append(date.get(Calendar.MONTH) + 1).append(".")
                .append(date.get(Calendar.YEAR)).append(" "));
    }

    ////////////////////////End Date Picker Definitions////////////////////////////////////////
}
