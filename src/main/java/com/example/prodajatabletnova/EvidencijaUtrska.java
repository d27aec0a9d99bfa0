/*
 * Screen for recording takings: it lists receipts of the selected year that have no utrzak value
 * and are dated up to the end of the selected day, and shows their count and total. The add and
 * date buttons both use EvidencijaUtrskaClickListener, with codes 0 and 1, and dialog id 999 opens
 * a date picker started at the year, month and day fields. updateDate must run before
 * loadReceipts, because loadReceipts reads selectedDate. The prijenos value of the latest entry is
 * prefilled as the amount carried over.
 */
package com.example.prodajatabletnova;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.handlers.ArticleReceiptAdapter;
import app.handlers.DatabaseHelper;
import app.handlers.DatePickerListener;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptRow;
import app.handlers.EvidencijaUtrskaClickListener;

public class EvidencijaUtrska extends BaseActivity {
	public ListView lstRacuni;
	public Button btnDate;

    /**
     * Holds the number of rows the receipt query returned, so it can be larger than the list when
     * a row fails to convert.
     */
    public int receiptCount;
	public int year;
    /**
     * Zero-based month, as Calendar returns it; updateDate adds 1 only for the button label.
     */
    public int month;
    public int day;
    /**
     * End of the selected day, 23:59:59.000 local time, used as the upper bound for receipt dates.
     */
    public Date selectedDate;
    public ArrayList racuni;
    public TextView evBrojRacuna;
    public TextView evIznos;
	public EditText evProsli;
	public EditText evIducu;
    public Button btnRacuni;
    public int nextUtrzakNumber;
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evidencija_utrska);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
        evBrojRacuna = (TextView)findViewById(R.id.evidRacOdDo);
        evIznos = (TextView)findViewById(R.id.evidIznos);
		evProsli = (EditText)findViewById(R.id.evidDonos);
		evIducu = (EditText)findViewById(R.id.evidPrijenos);
		btnRacuni = (Button)findViewById(R.id.btnAdd);
		btnRacuni.setOnClickListener(new EvidencijaUtrskaClickListener(this,0));
        btnDate=(Button)findViewById(R.id.btnDateEvUt);
		btnDate.setOnClickListener(new EvidencijaUtrskaClickListener(this,1));
		
		final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // updateDate needs btnDate, found just above, and sets selectedDate for loadReceipts.
        updateDate();		
		lstRacuni = (ListView)findViewById(R.id.lstRacuni);
		lstRacuni.setOnItemClickListener(new ItemClickDispatcher(this, 4));
		
		loadReceipts();
	}

	public void btnOdustani_Click(View v) {
	    finish();
		}
		
	public final void loadReceipts() {
		DatabaseHelper db=new DatabaseHelper(this);
	    // Milliseconds since the epoch; these are compared directly with racuni.datum, which is
	    // later read back the same way through new Date(l).
	    long datum = selectedDate.getTime();

	    receiptCount=0;
		// Latest utrzak entry of the selected year; when none exists, evProsli keeps its previous
		// text.
		Cursor cur=db.rawQuery2("SELECT prijenos FROM utrzak  WHERE godina=" + String.valueOf(year) + " ORDER BY utrzak DESC LIMIT 1");
		if(cur.getCount()>0) {
			cur.moveToFirst();
			evProsli.setText(String.valueOf(cur.getDouble(cur.getColumnIndexOrThrow("prijenos"))));
		}
		cur.close();
		// racuni odabrane godine bez utrska, do odabranog datuma
		cur=db.rawQuery2("SELECT A.racun_id as racun_id, MAX(A.utrzak) AS utrzak, MAX(A.racun) AS racun, MAX(A.prostor) AS prostor, MAX(A.uredjaj) AS napl_ure, SUM(B.iznos) AS iznos, MAX(A.datum) AS datum, MAX(A.jir) AS jir FROM racuni A LEFT JOIN stavke B ON A.racun_id=B.racun_id WHERE A.godina=" + String.valueOf(year) + " AND (A.utrzak IS null OR utrzak = '') AND A.datum <= " + String.valueOf(datum) + " GROUP BY A.racun_id ORDER BY A.racun_id DESC");
        try
        {
			Double iznos = 0.00;
			racuni = new ArrayList();
			this.receiptCount = cur.getCount();
			// The count is shown before any row is read, from the cursor's total row count.
			evBrojRacuna.setText(String.valueOf(this.receiptCount));
        	while (cur.moveToNext()){

	            try {
					int _id = cur.getInt(cur.getColumnIndexOrThrow("racun_id"));
					Double amount = cur.getDouble(cur.getColumnIndexOrThrow("iznos"));
					String jir = cur.getString(cur.getColumnIndexOrThrow("jir"));
					// The amount is added to the total before the inner steps run, so a row that
					// fails while being formatted is still counted in the total but left out of
					// the list.
					iznos += amount;
			        try{
			        	// Label is receipt number / premises / device, for example receipt 12 with
			        	// space P1 and device 2 gives "12 / P1 / 2".
			        	String racun = String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("racun"))) + " / " + FiscalUtils.defaultSpace + " / " + FiscalUtils.defaultDevice;
			        	Long l = cur.getLong(cur.getColumnIndexOrThrow("datum"));
				        try{
				        	Date d = new Date(l);
				        	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				        	String dateText = sdf.format(d);
				        	racuni.add(new ReceiptRow(_id,racun,dateText,amount,jir));
				        }
				        catch(Exception ex){
				        }
			        }
	            	catch(Exception ex){
		        	}
	            }
				catch (Exception ex)
				{
				}
            }
	        evIznos.setText(FiscalUtils.formatNumber(iznos, true, 2));
        	cur.close();
			ArticleReceiptAdapter adapter = new ArticleReceiptAdapter(this,racuni, 1);
		    lstRacuni.setAdapter(adapter);
        } catch(Exception e) {
        	Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } finally {
        	db.close();
        }        
	}

	@Override
	public final Dialog onCreateDialog(int id) {
	    switch (id) {
	    // Id 999 is the only one handled, and it opens a DatePickerDialog at the current year,
	    // month and day fields; any other id returns null.
	    case 999:
	        // set date picker as current date
	        return new DatePickerDialog(this, dateSetListener, year, month, day);
	    }	
	    return null;
	}


	// date picker
	public final DatePickerListener dateSetListener = new DatePickerListener(this, 0);

    // date picker
    public final void updateDate() {
 	    // Setting the time to 23:59:59.000 makes every receipt from the selected day satisfy datum
 	    // <= selectedDate, for example one issued at 18:30 that day.
 	    Calendar dc = Calendar.getInstance();
 	    dc.set(Calendar.YEAR, year);
 	    dc.set(Calendar.MONTH, month);
 	    dc.set(Calendar.DAY_OF_MONTH, day);
 	    //koliko je sati? stavi max vrijednost
 	    dc.set(Calendar.HOUR_OF_DAY, 23);
 	    dc.set(Calendar.MINUTE, 59);
 	    dc.set(Calendar.SECOND, 59);
 	    dc.set(Calendar.MILLISECOND, 0);
	    selectedDate=dc.getTime();
		// The label uses month + 1, so a month field of 2 is shown as 3.
		btnDate.setText(new StringBuilder().append(day).append(".").append(month + 1).append(".")	.append(year).append(" "));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.evidencija_utrska, menu);
		return true;
	}

}
