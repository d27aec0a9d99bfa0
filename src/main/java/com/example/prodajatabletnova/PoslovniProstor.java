/*
 * Edits the one row of the prostori table whose prostor_id is 1, using a form of text fields, a
 * closed checkbox and a date button. onCreate fills the form from that row when it exists and
 * records the result in recordExists, which later decides between update and insert in
 * saveProstor. The date lives in year, month and day. updateDateLabel turns them into selectedDate
 * and the button label, and both the stored datum and the fiscal request read from there. The
 * fisk_prostor menu item packs the on-screen values into one pipe-separated string and passes it
 * to a BackgroundRunnable on a new thread while the static progressDialog is showing.
 */
package com.example.prodajatabletnova;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.ClickDispatcher;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import util.InputValidator;

import java.util.Calendar;
import java.util.Date;

import tasks.BackgroundRunnable;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;
import app.handlers.DatePickerListener;

public class PoslovniProstor extends BaseActivity {
    public EditText prostorField;
    public EditText kbrojField;
    public EditText kbrojDodField;
    public EditText adresaField;
    public EditText mjestoField;
    public EditText postaField;
    public EditText opcinaField;
    public EditText radnoVrijemeField;
    public EditText namjenaField;
    public EditText posebniTipField;
    public EditText naplUredjajField;
    public CheckBox zatvorenCheckBox;
    public Button addButton;
    public Button odustaniButton;
    public Button datumButton;
    /**
     * Set only in onCreate, and true when the prostor_id=1 row was found. saveProstor updates that
     * row when this is true and inserts one otherwise.
     */
    public boolean recordExists;
    /**
     * Date parts edited through the picker. onCreateDialog seeds the picker from them, and
     * updateDateLabel turns them into selectedDate and the label.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Midnight of year/month/day in the default time zone, built by updateDateLabel and saved as
     * epoch milliseconds in the datum column.
     */
    public Date selectedDate;
    public String replyText = "";
    public String replyCode = "0";

    /**
     * Saves only when validateFields returns true. Any exception escaping validation or the save
     * is shown as text by showError instead of ending the activity.
     */
    public void btnDodaj_Click(View v){
        try {
            if (validateFields())
                saveProstor();
        } catch (Exception e) {
            showError(e.toString());
        }
    }

    public void btnOdustani_Click(View v){
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poslovni_prostor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Static, so each new instance replaces the handler left by an earlier one.
        syncTask = new ActionHandler(this, 1);

        prostorField = (EditText) findViewById(R.id.pProstor);
        kbrojField = (EditText) findViewById(R.id.pKbroj);
        kbrojDodField = (EditText) findViewById(R.id.pKbroj2);
        adresaField = (EditText) findViewById(R.id.pAdresa);
        mjestoField= (EditText) findViewById(R.id.pMjesto);
        postaField= (EditText) findViewById(R.id.pPosta);
        opcinaField = (EditText) findViewById(R.id.pOpcina);
        radnoVrijemeField = (EditText) findViewById(R.id.pRadnoVrijeme);
        namjenaField = (EditText) findViewById(R.id.pNamjena);
        posebniTipField = (EditText) findViewById(R.id.pPosebniTip);
        naplUredjajField = (EditText) findViewById(R.id.pNaplUredjaj);
        datumButton = (Button) findViewById(R.id.pDatum);
        zatvorenCheckBox = (CheckBox) findViewById(R.id.pZatvoren);
        addButton = (Button) findViewById(R.id.btnAdd);
        odustaniButton = (Button) findViewById(R.id.btnOdustani);

        addButton.setBackgroundResource(R.drawable.keypad1);
        odustaniButton.setBackgroundResource(R.drawable.keypadresult1);

        datumButton.setOnClickListener(new ClickDispatcher(this, 5));

        // Fallback date used when no row exists; traced through updateDateLabel it shows as
        // 1.4.2013.
        year = 2013;
        // Zero-based month value
        month = 3;
        day = 1;
        // Must run after datumButton is looked up, because it writes the button text.
        updateDateLabel();

        recordExists=false;
        DatabaseHelper tableHelper = new DatabaseHelper(this);
        try {
            Date date;
            // Only row 1 is read. With no match the fields stay empty and recordExists stays
            // false, so the first save inserts.
            Cursor cursor = tableHelper.rawQuery2("SELECT * FROM " + "prostori" + " WHERE prostor_id=1");
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                recordExists=true;
                naplUredjajField.setText(cursor.getString(cursor.getColumnIndexOrThrow("uredjaj")));
                prostorField.setText(cursor.getString(cursor.getColumnIndexOrThrow("prostor")));
                kbrojField.setText(cursor.getString(cursor.getColumnIndexOrThrow("kbroj")));
                kbrojDodField.setText(cursor.getString(cursor.getColumnIndexOrThrow("kbrojdod")));
                adresaField.setText(cursor.getString(cursor.getColumnIndexOrThrow("adresa")));
                mjestoField.setText(cursor.getString(cursor.getColumnIndexOrThrow("mjesto")));
                postaField.setText(cursor.getString(cursor.getColumnIndexOrThrow("posta")));
                opcinaField.setText(cursor.getString(cursor.getColumnIndexOrThrow("opcina")));
                radnoVrijemeField.setText(cursor.getString(cursor.getColumnIndexOrThrow("radno_vrijeme")));
                namjenaField.setText(cursor.getString(cursor.getColumnIndexOrThrow("namjena")));
                posebniTipField.setText(cursor.getString(cursor.getColumnIndexOrThrow("posebni_tip")));
                // datum holds epoch milliseconds. Date.getYear counts from 1900 and getMonth is
                // zero-based like the month field, so getYear 113 gives year 2013, and getMonth 5
                // stays 5 and is labelled as month 6.
                date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("datum")));
                year = date.getYear()+1900;
                month = date.getMonth();
                day = date.getDate();
                updateDateLabel();
                // The box is only ever checked here, never unchecked, so any other stored value
                // leaves the layout default.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("zatvoren"))==1) zatvorenCheckBox.setChecked(true);

            }

            cursor.close();
        } catch (Exception e) {
            showError(e.toString());
        }
        // Closed whether or not the query threw, because the catch above does not rethrow.
        tableHelper.close();
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    public final DatePickerListener dateSetListener = new DatePickerListener(this, 1);

    /**
     * Zeroes hour, minute, second and millisecond so the saved datum is the start of the day. The
     * label adds 1 to the zero-based month without zero padding, e.g. day 1, month 3, year 2013
     * gives 1.4.2013.
     */
    public final void updateDateLabel() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH,month);
        c.set(Calendar.DAY_OF_MONTH,day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        selectedDate = c.getTime();
        datumButton.setText(new StringBuilder().append(day).append(".").append(month + 1)
                .append(".").append(year));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.poslovni_prostor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuArg) {
       if (menuArg.getItemId() == R.id.fisk_prostor) {

            // The checkbox becomes 1 or 0, the same encoding saveProstor stores in zatvoren.
            String zCheck;
            if (zatvorenCheckBox.isChecked())
                zCheck = "1";
            else
                zCheck = "0";
            String registeredTest;
            // registeredTest is 1 only when FiscalUtils.taxNumber equals this exact literal, and 0
            // for any other value.
            if (FiscalUtils.taxNumber.compareTo("12345678901")==0)
                registeredTest = "1" ;
            else
                registeredTest = "0";
            // Fields go in this fixed order, separated by '|': tax number, prostor, adresa, kbroj,
            // kbrojdod, posta, mjesto, opcina, posebni tip, radno vrijeme, closed flag,
            // FiscalUtils.defaultKey, registeredTest, the date label text, namjena, and a fixed
            // trailing token. Values come straight from the screen as typed, not from the saved
            // row, and validateFields is not called on this path.
            String queryString = FiscalUtils.taxNumber
                    +"|"+prostorField.getText().toString()+"|" +adresaField.getText().toString()+"|"+kbrojField.getText().toString()+"|"
                    +kbrojDodField.getText().toString()+"|"+postaField.getText().toString()+"|"+mjestoField.getText().toString()+"|"
                    +opcinaField.getText().toString()+"|"+posebniTipField.getText().toString()+"|"+radnoVrijemeField.getText().toString()+"|"
                    +zCheck+"|"+ FiscalUtils.defaultKey+"|" +registeredTest +"|"+ datumButton.getText().toString()
                    +"|"+namjenaField.getText().toString() + "|Y6zip";

            Runnable runnable = new BackgroundRunnable(this, queryString, 8, false);
            // Shown before the thread starts so it already exists when the background work begins;
            // this class never dismisses it.
            progressDialog = ProgressDialog.show(this,"Poslovni prostor", "Fiskalizacija prostora je u tijeku ...");
            progressDialog.setCanceledOnTouchOutside(false);
                Thread thread = new Thread(runnable);
                thread.start();
           return true;
        }
        return super.onOptionsItemSelected(menuArg);
    }

    /**
     * Static fields shared by every instance and reachable through the class name. onCreate
     * reassigns syncTask and the fiscal menu handler reassigns progressDialog.
     */
    public static ProgressDialog progressDialog;
    public static ActionHandler syncTask;

    /**
     * Builds a plain Dialog titled Zapis whose only content is a TextView with the message; it is
     * used for exception text from loading and saving.
     */
    public final void showError(String errorMessage){
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Zapis");
        TextView textView = new TextView(this);
        textView.setText(errorMessage);
        dialog.setContentView(textView);
        dialog.show();
    }

    /**
     * Checks the required fields in a fixed order and stops at the first one that
     * InputValidator.compareText reports equal to an empty string, showing a single toast naming
     * it. kbroj, kbrojdod, adresa, opcina and posebni tip are not checked.
     */
    public final boolean validateFields() {
        String blank = "";
        boolean fieldCheck = true;
        if (InputValidator.compareText(naplUredjajField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Napl.ure\u0111aj> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        } else if (InputValidator.compareText(prostorField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Prostor> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        } else if (InputValidator.compareText(postaField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Pošta> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        } else if (InputValidator.compareText(mjestoField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Mjesto> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        } else if (InputValidator.compareText(radnoVrijemeField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Rad. vrijeme> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        } else if (InputValidator.compareText(namjenaField, blank)==0) {
            Toast.makeText(PoslovniProstor.this, "Polje <Namjena> je obavezno!", Toast.LENGTH_LONG).show();
            fieldCheck=false;
        }

         return fieldCheck;
    }

    /**
     * Reads every field, then updates or inserts the prostor_id 1 row, saves prostor and uredjaj
     * to preferences and mirrors them into FiscalUtils. The success toast runs only when no
     * exception occurred; the helper is closed in both cases.
     */
    public final void saveProstor() {
        DatabaseHelper tableHelper = new DatabaseHelper(this);
        String[] whereArgs = new String[1];
        try {
            whereArgs[0] = "1";
            String naplUredjaj = naplUredjajField.getText().toString();
            String prostor = prostorField.getText().toString();
            String kbroj = kbrojField.getText().toString();
            String kbrojdod = kbrojDodField.getText().toString();
            String adresa = adresaField.getText().toString();
            String mjesto = mjestoField.getText().toString();
            String posta = postaField.getText().toString();
            String opcina = opcinaField.getText().toString();
            String radnoVrijeme = radnoVrijemeField.getText().toString();
            String namjena = namjenaField.getText().toString();
            String tipPosebni = posebniTipField.getText().toString();
            String zatvoren;
            if (zatvorenCheckBox.isChecked()) {
                zatvoren = "1";
            } else {
                zatvoren = "0";
            }
            if (recordExists) {
                // Column and value arrays pair by position, 13 each. datum is written as the
                // string form of selectedDate's milliseconds.
                tableHelper.updateRows(new String[]{"uredjaj", "prostor", "kbroj","kbrojdod",
                                "adresa", "posta","mjesto", "opcina", "radno_vrijeme", "namjena", "posebni_tip", "datum","zatvoren"}
                        , new String[]{naplUredjaj, prostor,kbroj, kbrojdod, adresa,
                            posta, mjesto, opcina, radnoVrijeme, namjena, tipPosebni,String.valueOf(selectedDate.getTime()), zatvoren}, whereArgs, "prostori", "prostor_id=?");
            } else {
                // The insert sets prostor_id to 1 explicitly, giving 14 columns and 14 values, so
                // the next onCreate finds this row.
                tableHelper.insertRows("prostori", new String[]{"prostor_id", "uredjaj", "prostor", "kbroj", "kbrojdod",
                        "adresa", "posta","mjesto", "opcina", "radno_vrijeme", "namjena", "posebni_tip", "datum", "zatvoren"}
                        , new String[]{"1", naplUredjaj, prostor,kbroj, kbrojdod, adresa,
                            posta, mjesto, opcina, radnoVrijeme, namjena, tipPosebni, String.valueOf(selectedDate.getTime()), zatvoren});
            }
            // Private preference file NetPlusReg. commit writes synchronously, storing the keys
            // PoslPro and NaplUre.
            SharedPreferences appPrefs = getSharedPreferences("NetPlusReg", Activity.MODE_PRIVATE);
            //Save last used data
            SharedPreferences.Editor frmEditor = appPrefs.edit();
            frmEditor.putString("PoslPro", prostor);
            frmEditor.putString("NaplUre", naplUredjaj);
            frmEditor.commit();
            // Also updates the static in-memory values, so code running in this process sees the
            // new prostor and device right away.
            FiscalUtils.defaultSpace=prostor;
            FiscalUtils.defaultDevice = naplUredjaj;

        } catch (Exception e) {
            showError(e.toString());
            // Returning here skips the success toast; the finally block still closes the helper.
            return;
        } finally {
            tableHelper.close();
        }
        Toast.makeText(PoslovniProstor.this, "Poslovni prostor je zapisan.", Toast.LENGTH_SHORT).show();



    }


}
