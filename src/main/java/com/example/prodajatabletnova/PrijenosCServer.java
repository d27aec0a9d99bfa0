/*
 * Sets up a screen with a date range, a server address field and a label showing
 * FiscalUtils.defaultDevice, and wires seven buttons to ActionClickListener under codes 0 to 6.
 * dateFrom starts at the first day of the current month and dateTo at its last. One
 * DatePickerDialog serves both date buttons. pickerDate holds whichever calendar it is currently
 * editing, and onCreateDialog and onPrepareDialog both read it.
 */
package com.example.prodajatabletnova;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.handlers.FiscalUtils;
import app.handlers.DatePickerListener;
import app.handlers.ActionClickListener;

public class PrijenosCServer extends BaseActivity {

	public ArrayList items;
    public int receiptCount = 0;
    /**
     * Not assigned in this class. It must be set before the date dialog is shown, because
     * onCreateDialog and onPrepareDialog dereference it.
     */
    public Calendar pickerDate;
    public Calendar dateFrom, dateTo;
    public String text="";
    public EditText webAddressField;
    public String reply;
    public TextView brojKaseView;
    public Button dateButton;

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prijenos_cserver);

        // Static and replaced on every onCreate, so the newest instance's handler is the one held.
        syncTask = new ActionHandler(this, 2);
        
        dateFromButton = (Button) findViewById(R.id.btnRacDateOd);
        dateFrom=Calendar.getInstance();
        // Only the day changes; the time of day stays at the moment of creation.
        dateFrom.set(Calendar.DAY_OF_MONTH, 1);
        dateFromButton.setOnClickListener(new ActionClickListener(this, 0));

        dateToButton = (Button) findViewById(R.id.btnRacDateDo);
        dateTo=Calendar.getInstance();
        // getActualMaximum yields the month's real length, e.g. 28 for February in a non-leap year
        // and 31 for March.
        dateTo.set(Calendar.DAY_OF_MONTH, dateTo.getActualMaximum(Calendar.DAY_OF_MONTH));
        dateToButton.setOnClickListener(new ActionClickListener(this, 1));

        webAddressField = (EditText) findViewById(R.id.csWebAdresa);

        Button rctBtn = (Button) findViewById(R.id.btnSendRacun);
        rctBtn.setOnClickListener(new ActionClickListener(this, 2));
        Button artBtn = (Button) findViewById(R.id.btnLoadArtikli);
        artBtn.setOnClickListener(new ActionClickListener(this, 3));
        Button grpBtn = (Button) findViewById(R.id.btnLoadGrupe);
        grpBtn.setOnClickListener(new ActionClickListener(this, 4));
        Button parBtn = (Button) findViewById(R.id.btnLoadPartner);
        parBtn.setOnClickListener(new ActionClickListener(this, 5));
        Button zapBtn = (Button) findViewById(R.id.btnZapisServer);
        zapBtn.setOnClickListener(new ActionClickListener(this, 6));

        brojKaseView = (TextView)findViewById(R.id.textBrojKase);
        if (FiscalUtils.serverAddress !="") webAddressField.setText(FiscalUtils.serverAddress);
        brojKaseView.setText("Broj kase: " + FiscalUtils.defaultDevice);

        // Runs after both calendars are set, so the labels show the computed range.
        setButtonDate(dateFromButton,dateFrom);
        setButtonDate(dateToButton,dateTo);
    }

    public static ProgressDialog progressDialog;
    public static ActionHandler syncTask;

	
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_prijenos_cserver, menu);
		// Returns true directly rather than the superclass result.
		return true;
	}

    ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////Date Picker Definitions////////////////////////////////////////
    static final int DATE_DIALOG_ID = 0;

    public Button dateFromButton;
    public Button dateToButton;

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog
                        (this, dateSetListener, pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH), pickerDate.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    // Resets the date picker to the currently edited date
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        // Dialogs from onCreateDialog are created once and then reused, so this refresh is what
        // makes a second opening show the other button's date.
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH), pickerDate.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    /**
     * Instance initializer, so it exists before onCreate and can be handed to the dialog.
     */
    public final DatePickerListener dateSetListener = new DatePickerListener(this, 2);

    /**
     * Formats day.month.year with a trailing space and no zero padding; MONTH index 2 with day 5
     * produces 5.3. followed by the year.
     */
    public static void setButtonDate(Button button, Calendar date) {
        button.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(date.get(Calendar.DAY_OF_MONTH)).append(".").append(date.get(Calendar.MONTH) + 1).append(".")
                .append(date.get(Calendar.YEAR)).append(" "));

    }

    ////////////////////////End Date Picker Definitions////////////////////////////////////////

}
