/*
 * Form for the single company record, the poduzece row with pod_id 1. onCreate loads that row if
 * present, decoding the stored OIB with FiscalUtils.decryptFromBase64 and mapping vrsta 1, 2, 3 to
 * the three radio buttons, and records in exists whether it was found. btnDodaj_Click runs
 * validate() and then save(), which encrypts the OIB, updates or inserts row 1, and then copies
 * the values, with the OIB as typed, into the NetPlusReg shared preferences and the static
 * FiscalUtils fields, so other code sees them without rereading the table.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import util.InputValidator;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;

public class Poduzece extends BaseActivity 
{

	/**
	 * True when row 1 exists; save() then updates instead of inserting.
	 */
	public boolean exists; 
	public EditText nameField;
	public EditText extraField;
	public EditText oibField;
	public EditText addressField;
	public EditText cityField;
	public EditText codeField;
	public RadioGroup typeGroup;
	public Button saveButton;
	public Button cancelButton;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poduzece);
		
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
		nameField = (EditText)findViewById(R.id.pdNaziv);
		extraField = (EditText)findViewById(R.id.pdDodatno);
		oibField = (EditText)findViewById(R.id.pdOIB);
		addressField = (EditText)findViewById(R.id.pdAdresa);
		cityField = (EditText)findViewById(R.id.pdMjesto);
		codeField = (EditText)findViewById(R.id.pdOznaka);
		typeGroup = (RadioGroup)findViewById(R.id.pdVrsta1);
		saveButton= (Button) findViewById(R.id.btnAdd);		
		cancelButton= (Button) findViewById(R.id.btnOdustani);		

		saveButton.setBackgroundResource(R.drawable.keypad1);
		cancelButton.setBackgroundResource(R.drawable.keypadresult1);

		//Ucitavanje podatka o poduzeću
		exists = false;
		DatabaseHelper dbh = new DatabaseHelper(this);
		Cursor cursor = null;
		try
		{
			String oib = "";
			
			cursor = dbh.rawQuery2("SELECT * FROM poduzece WHERE pod_id="+1);
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				exists = true;		
				nameField.setText(cursor.getString(cursor.getColumnIndexOrThrow("naziv")));
				addressField.setText(cursor.getString(cursor.getColumnIndexOrThrow("adresa")));
				cityField.setText(cursor.getString(cursor.getColumnIndexOrThrow("mjesto")));
				oib = cursor.getString(cursor.getColumnIndexOrThrow("oib"));
				oib = FiscalUtils.decryptFromBase64(oib);
				oibField.setText(oib);
				extraField.setText(cursor.getString(cursor.getColumnIndexOrThrow("dodatno")));
				codeField.setText(cursor.getString(cursor.getColumnIndexOrThrow("oznaka")));
				// A vrsta other than 1, 2 or 3 leaves the radio group as the layout sets it.
				int vrsta = cursor.getInt(cursor.getColumnIndexOrThrow("vrsta"));
				switch (vrsta) 
				{
				case 1:
					typeGroup.check(R.id.radio0);
					break;
				case 2:
					typeGroup.check(R.id.radio1);
					break;
				case 3:
					typeGroup.check(R.id.radio2);
					break;
				}
			}
		} 
		catch (Exception e) 
		{ 
			showError(e.toString());		
		} 
		if(cursor!=null) cursor.close();
		dbh.close(); 
		
		// Once FiscalUtils.isVerified is set, the OIB can no longer be edited here.
		oibField.setEnabled(FiscalUtils.isVerified ? false : true);
	}
	
    public void showError(String textToShow)
    {
      	final Dialog dialog = new Dialog(Poduzece.this);
    	dialog.setTitle("Zapis");
    	TextView tv = new TextView(Poduzece.this);
    	tv.setText(textToShow);
    	dialog.setContentView(tv);
        dialog.show();    	
    }	
	
	/**
	 * Takes a View so it can be bound as a click handler; when validation fails only its toast is
	 * shown and nothing is saved.
	 */
	public void btnDodaj_Click(View v) 
	{
		try 
		{
			if(validate())
			{
				save();
			}		
		} 
		catch (Exception e) 
		{ 
			showError(e.toString());		
		} 
	}
	
	//Provjera polja
	public boolean validate()
	{
		// The first failing check returns at once, so only one toast appears per click.
		if (InputValidator.compareText(nameField,"")==0)
		{
			Toast.makeText(this, "Polje <Naziv> je obavezno!", Toast.LENGTH_LONG).show();
	        return false;
		}
		if (InputValidator.compareText(oibField,"")==0)
		{
			Toast.makeText(this, "Polje <OIB> je obavezno!", Toast.LENGTH_LONG).show();
	        return false;
		}

		return true;
	}
	
	//Zapis podataka
	public void save() 
	{
		DatabaseHelper dbh;
		try 
		{
			dbh = new DatabaseHelper(this);
			String naz = nameField.getText().toString();
			String adr = addressField.getText().toString();
			String mje = cityField.getText().toString();
			String oib = oibField.getText().toString();
			// Only the encrypted form goes to the table; the preferences and FiscalUtils below
			// read the typed OIB from the field again.
			oib = FiscalUtils.encryptText(oib);
			String dod = extraField.getText().toString();
			String ozn = codeField.getText().toString();
			// Starts at 1, so with no radio button checked the company type is saved as 1.
			int vrs = 1;

			if(typeGroup.getCheckedRadioButtonId()==R.id.radio0)
				vrs = 1;
			else if(typeGroup.getCheckedRadioButtonId()==R.id.radio1)
				vrs = 2;
			else if(typeGroup.getCheckedRadioButtonId()==R.id.radio2)
				vrs = 3;

			if(exists)
			{
				String[] fields = {"naziv", "adresa", "mjesto", "oib", "dodatno", "vrsta", "oznaka"};
				String[] values = {naz, adr, mje, oib, dod, String.valueOf(vrs), ozn};
				// Always pod_id 1, the same row onCreate reads.
				String[] whereArgs = {"1"};
				dbh.updateRows(fields, values, whereArgs, "poduzece", "pod_id=?");
			}
			else
			{
		 		String[] fields = {"pod_id", "naziv", "adresa", "mjesto", "oib", "dodatno", "vrsta", "oznaka"};
			    // pod_id is written as 1 so the new row is the one onCreate loads next time.
			    String[] values = {"1", naz, adr, mje, oib, dod, String.valueOf(vrs), ozn};
			    dbh.insertRows("poduzece", fields, values);
			    // The row now exists, so a further save from this screen updates it.
			    exists = true;
			}

			SharedPreferences.Editor editor;
			editor = getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE).edit();
			editor.putString("Poduzece", naz);
			editor.putString("Adresa", adr);
			editor.putString("Mjesto", mje);
			editor.putString("Dodatno", dod);
			editor.putString("OznakaR", ozn);
			editor.putString("OIBp", oibField.getText().toString());
			editor.putInt("Vrsta", vrs);
			// commit() writes synchronously, and it is reached only after the database write
			// succeeded, since an exception jumps to the catch first.
			editor.commit();
			
			// The static FiscalUtils fields are set here so the new company data takes effect in
			// this run without reloading.
			FiscalUtils.companyName = naz;
			FiscalUtils.companyAddress = adr;
			FiscalUtils.companyCity = mje;
			FiscalUtils.taxNumber = oibField.getText().toString();
			FiscalUtils.companyExtra = dod;
			FiscalUtils.companyType = vrs;
			FiscalUtils.defaultPremises = ozn;

		}
		catch (Exception e) 
		{ 
			showError(e.toString());	
	        return;
		}
        Toast.makeText(this, "Podaci su zapisani.", Toast.LENGTH_LONG).show();
	}		
	
	public void btnOdustani_Click(View v) 
	{
		finish();
	}	
	
}
