package com.example.prodajatabletnova;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.handlers.DatabaseHelper;
import app.handlers.DatePickerListener;
import app.handlers.FiscalUtils;

/**
 * What RekapPorez and RekapProdaja share: the date range (from/to buttons, "Svi računi" and
 * "Prikaži razdoblje"), the document date, the recap text and the PDF fields that BackgroundTask
 * 16/17 and ActionHandler 6/7 use. Each screen gives its layout, views, handler, date listener and
 * its own recap rows.
 */
public abstract class Rekapitulacija extends BaseActivity {
    public Button fromButton, toButton;
    public Calendar fromCalendar, toCalendar;
    public boolean showAll = false;
    public EditText dateField;
    public TextView reportView;

    // PDF: written by BackgroundTask 16/17, sent or printed by ActionHandler 6/7
    public Context pdfContext;
    public String pdfContent = "";
    public boolean created;
    public File pdfFile;
    public String mimeType = "application/pdf";
    public int mode;

    private final int layout;
    private final String title;
    private final int[] viewIds;

    /**
     * @param dateKind the DatePickerListener kind of the screen
     * @param viewIds  the from, to, "Svi računi", "Prikaži razdoblje" buttons, the document date
     *                 and the recap text, in this order
     */
    Rekapitulacija(int layout, String title, int dateKind, int... viewIds) {
        this.layout = layout;
        this.title = title;
        this.viewIds = viewIds;
        dateSetListener = new DatePickerListener(this, dateKind);
    }

    /** Sets the screen's static handler (ActionHandler 6/7). */
    abstract void createHandler();

    /** The screen's date button listener: 0 from, 1 to, 2 all receipts, 3 the range. */
    abstract View.OnClickListener dateListener(int kind);

    /** Shows the screen's static progress dialog (see showProgress) and starts BackgroundTask 16/17. */
    abstract void startPdf();

    /** The column heading of the recap rows. */
    abstract String heading();

    /** Appends the recap rows of the receipts selected by where/args and the totals below them. */
    abstract void appendRecap(StringBuilder text, SQLiteDatabase db, String where, String[] args, int brojRacuna);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(title);

        createHandler();
        pdfContext = this;

        // The range starts as the whole current month.
        fromButton = findViewById(viewIds[0]);
        fromCalendar = Calendar.getInstance();
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        fromButton.setOnClickListener(dateListener(0));

        toButton = findViewById(viewIds[1]);
        toCalendar = Calendar.getInstance();
        toCalendar.set(Calendar.DAY_OF_MONTH, toCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        toButton.setOnClickListener(dateListener(1));

        Button btnSvi = findViewById(viewIds[2]);
        btnSvi.setOnClickListener(dateListener(2));
        Button btnPrikazi = findViewById(viewIds[3]);
        btnPrikazi.setOnClickListener(dateListener(3));

        // The document date also names the PDF file (its dots removed).
        dateField = findViewById(viewIds[4]);
        dateField.setText(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        reportView = findViewById(viewIds[5]);

        setButtonDate(fromButton, fromCalendar);
        setButtonDate(toButton, toCalendar);
        loadReport();
    }

    /**
     * Shows the recap of the receipts in the range. With showAll the date range is not applied.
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
        text.append(heading()).append("\n");

        DatabaseHelper db = new DatabaseHelper(this);
        try {
            int brojRacuna = 0;
            Cursor cur = db.getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT A.racun_id) FROM racuni A JOIN stavke B ON A.racun_id=B.racun_id" + where, args);
            if (cur.moveToFirst())
                brojRacuna = cur.getInt(0);
            cur.close();

            appendRecap(text, db.getReadableDatabase(), where, args, brojRacuna);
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
     * Send (mode 1) or print (mode 2): the PDF is written first, ActionHandler 6/7 then does the rest.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rekap_posalji || id == R.id.rekap_ispis) {
            mode = (id == R.id.rekap_posalji) ? 1 : 2;
            // The document heading is the screen title in capitals ("REKAPITULACIJA POREZA").
            pdfContent = RacunPregled.companyHeader()
                    + "OIB: " + FiscalUtils.taxNumber + "\n\n"
                    + title.toUpperCase(Locale.ROOT) + "\n"
                    + "Datum: " + dateField.getText().toString() + "\n"
                    + reportView.getText().toString();
            startPdf();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The progress dialog shown while the PDF is written. */
    final ProgressDialog showProgress() {
        ProgressDialog dialog = ProgressDialog.show(this, title, "Izrada dokumenta je u tijeku ...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////Date Picker Definitions////////////////////////////////////////
    static final int DATE_DIALOG_ID = 0;

    // The button and date being edited, set by the screen's date listener and read by DatePickerListener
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

    public final DatePickerListener dateSetListener;

    /** DatePickerListener calls it on the recap screens; the date text is the same as on PrijenosCServer. */
    public static void setButtonDate(Button button, Calendar date) {
        PrijenosCServer.setButtonDate(button, date);
    }

    ////////////////////////End Date Picker Definitions////////////////////////////////////////
}
