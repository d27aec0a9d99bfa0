/*
 * Form for adding or editing one row of table partneri. The intent extra sifra picks the mode: -1
 * or absent means a new partner, and any other value is the partner_id whose row is loaded into
 * the seven text fields. The save, delete and cancel buttons share PartnerClickListener, told
 * apart by index 0, 1 and 2. save() writes the fields back through DatabaseHelper, updating or
 * inserting, and errors in loading or saving appear in a dialog.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.handlers.DatabaseHelper;
import app.handlers.PartnerClickListener;

public class PartnerNovi extends BaseActivity  
{

	public EditText nameField;
	public EditText oibField;	
	public EditText addressField;	
	public EditText cityField;	
	public EditText countryField;	
	public EditText contactField;	
	public EditText phoneField;
	public Button saveButton;	
	public Button deleteButton;
	public Button cancelButton;	
	/**
	 * partner_id being edited, or -1 for a new partner; save() resets it to -1 after an update, so
	 * a second save from the same open screen inserts a new row.
	 */
	public int editingId;
	public static final int requestCode = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_novi);
		
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
		nameField = (EditText)findViewById(R.id.partNaziv);
		oibField = (EditText)findViewById(R.id.partOIB);
		addressField = (EditText)findViewById(R.id.partAdresa);
		cityField = (EditText)findViewById(R.id.partMjesto);
		countryField = (EditText)findViewById(R.id.partDrzava);
		contactField = (EditText)findViewById(R.id.partKontakt);
		phoneField = (EditText)findViewById(R.id.partTelefon);

		saveButton  = (Button) findViewById(R.id.btnAdd);
		deleteButton = (Button) findViewById(R.id.btnBrisi);	
		cancelButton= (Button) findViewById(R.id.btnOdustani);			
		
		saveButton.setBackgroundResource(R.drawable.keypad1);
		deleteButton.setBackgroundResource(R.drawable.keypadclear1);
		cancelButton.setBackgroundResource(R.drawable.keypadresult1);
		
		Intent i = getIntent();
		// Defaults to -1 when the extra is absent, so a plain launch opens an empty form.
		editingId = i.getIntExtra("sifra", -1);			
		if(editingId > -1)
		{
			clearFields();
			
			DatabaseHelper dbh = new DatabaseHelper(this);
			Cursor cursor = null;
			try
			{
				// Only the first row is read; if no partner has this id, moveToFirst leaves the
				// cursor before the first row, getString throws, and the catch shows the error
				// dialog.
				cursor = dbh.rawQuery2("SELECT * FROM partneri WHERE partner_id="+String.valueOf(editingId));
				if(cursor != null)
				{
					cursor.moveToFirst();
			        nameField.setText(cursor.getString(cursor.getColumnIndexOrThrow("naziv")));
			        oibField.setText(cursor.getString(cursor.getColumnIndexOrThrow("oib")));
					addressField.setText(cursor.getString(cursor.getColumnIndexOrThrow("adresa")));
					cityField.setText(cursor.getString(cursor.getColumnIndexOrThrow("mjesto")));
					countryField.setText(cursor.getString(cursor.getColumnIndexOrThrow("drzava")));
					contactField.setText(cursor.getString(cursor.getColumnIndexOrThrow("kontakt")));
					phoneField.setText(cursor.getString(cursor.getColumnIndexOrThrow("telefon")));
				}
			} 
			catch (Exception e) 
			{ 
				showError(e.toString());		
			} 
			// Closed after the try so the cursor and helper are released even when reading failed.
			if(cursor != null) cursor.close();
			dbh.close(); 
		}
		
        saveButton.setOnClickListener(new PartnerClickListener(this, 0));
        deleteButton.setOnClickListener(new PartnerClickListener(this, 1));
        cancelButton.setOnClickListener(new PartnerClickListener(this, 2));
	}
	
    public void showError(String textToShow)
    {
      	// A plain Dialog titled Zapis whose only content is the message text; it has no buttons of
      	// its own.
      	final Dialog dialog = new Dialog(PartnerNovi.this);
    	dialog.setTitle("Zapis");
    	TextView tv = new TextView(PartnerNovi.this);
    	tv.setText(textToShow);
    	dialog.setContentView(tv);
        dialog.show();    	
    }
	
	public void clearFields()
	{
        nameField.setText("");
        oibField.setText("");
        addressField.setText("");
        cityField.setText("");
        countryField.setText("");
        contactField.setText("");
        phoneField.setText("");		
	}

	/**
	 * Updates the partner being edited or inserts a new one. Every field is stored as typed, with
	 * no required-field check in this method. Returns false when the save failed and the error was
	 * shown.
	 */
	public boolean save() 
	{
		DatabaseHelper dbh;
		try 
		{
			dbh = new DatabaseHelper(this);
			String naz = nameField.getText().toString();
			String oib = oibField.getText().toString();
			String adr = addressField.getText().toString();
			String mje = cityField.getText().toString();
			String drz = countryField.getText().toString();
			String kon = contactField.getText().toString();
			String tel = phoneField.getText().toString();
			
			if(editingId>-1)
			{
				// Values and column names are listed in the same order, naziv through telefon, so
				// each value lines up with its column.
				String[] values = {naz,oib,adr,mje,drz,kon,tel};
				String[] fields = {"naziv", "oib", "adresa", "mjesto", "drzava", "kontakt", "telefon"};
				String[] ids = {String.valueOf(editingId)};
				dbh.updateRows(fields, values, ids, "partneri", "partner_id=?");
				editingId=-1;
			}
			else
			{		        
		 		String[] fields = {"naziv", "oib", "adresa", "mjesto", "drzava", "kontakt", "telefon"};
			    String[] values = {naz, oib, adr, mje, drz, kon, tel};
			    dbh.insertRows("partneri", fields, values);
			}
		} 
		catch (Exception e) 
		{ 
	        showError(e.toString());
	        return false;
		}
        // Reached only when no exception was thrown, since the catch returns false first.
        Toast.makeText(this, "Podatak je zapisan.", Toast.LENGTH_SHORT).show();
        return true;
	}

}
