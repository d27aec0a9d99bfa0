/*
 * Form for adding or editing a tax entry in table porez. The intent extra sifra selects the mode:
 * -1 or absent starts a new entry, and any other value is the porez_id whose naziv, stopa and
 * neoporezivo fill the name, rate and exempt checkbox. btnDodaj_Click checks both text fields with
 * validate(), calls save() to update or insert the row, and closes the screen only if the save
 * succeeded.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import util.InputValidator;

import app.handlers.DatabaseHelper;

public class PorezNovi extends BaseActivity  
{

	public EditText nameField;
	public EditText rateField;
	public CheckBox exemptCheckBox;
	public Button saveButton;
	public Button cancelButton;	
	/**
	 * porez_id under edit, or -1 for a new entry; save() resets it to -1 after an update.
	 */
	public int editingId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.porez_novi);
		
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
		nameField = (EditText)findViewById(R.id.porNazivUnos);
		rateField = (EditText)findViewById(R.id.porStopaUnos);
		exemptCheckBox = (CheckBox)findViewById(R.id.porOslobodjeno);
		saveButton  = (Button) findViewById(R.id.btnAdd);	
		cancelButton= (Button) findViewById(R.id.btnOdustani);	
		
		saveButton.setBackgroundResource(R.drawable.keypad1);
		cancelButton.setBackgroundResource(R.drawable.keypadresult1);
		
		Intent i = getIntent();
		editingId = i.getIntExtra("sifra", -1);			
		if(editingId > -1)
		{
			nameField.setText("");
			rateField.setText("");
			exemptCheckBox.setChecked(false);
			
			DatabaseHelper dbh = new DatabaseHelper(this);
			Cursor cursor = null;
			try
			{
				//Pronadji
		        cursor = dbh.rawQuery2("SELECT naziv, stopa, neoporezivo FROM porez WHERE porez_id="+String.valueOf(editingId));
				if(cursor != null)
				{
			        cursor.moveToFirst();
			        nameField.setText(cursor.getString(cursor.getColumnIndexOrThrow("naziv")));
			        rateField.setText(cursor.getString(cursor.getColumnIndexOrThrow("stopa")));
			        // Only the value 1 checks the box; any other value leaves it unchecked, as
			        // cleared above.
			        long oslobodjeno = cursor.getInt(cursor.getColumnIndexOrThrow("neoporezivo"));
			        if(oslobodjeno==1)
			        	exemptCheckBox.setChecked(true);
				}
			} 
			catch (Exception e) 
			{ 
				showError(e.toString());		
			} 
			if(cursor != null) cursor.close();
			dbh.close(); 
		}
	}
	
    public void showError(String textToShow)
    {
      	final Dialog dialog = new Dialog(PorezNovi.this);
    	dialog.setTitle("Zapis");
    	TextView tv = new TextView(PorezNovi.this);
    	tv.setText(textToShow);
    	dialog.setContentView(tv);
        dialog.show();    	
    }

	/**
	 * After validation and the save pass, the fields are cleared and the screen closes. save()
	 * reports its own errors in a dialog, and the screen then stays open.
	 */
	public void btnDodaj_Click(View v) 
	{
		try 
		{
			if(validate())
			{
				if(!save()) return;
		        nameField.setText("");
		        rateField.setText("");
		        exemptCheckBox.setChecked(false);
				finish();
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
		// The name is checked before the rate, and the first failure returns with its own toast.
		if (InputValidator.compareText(nameField,"")==0)
		{
			Toast.makeText(this, "Polje <Naziv poreza> je obavezno!", Toast.LENGTH_LONG).show();
	        return false;
		}
		if (InputValidator.compareText(rateField,"")==0)
		{
			Toast.makeText(this, "Polje <Stopa poreza> je obavezno!", Toast.LENGTH_LONG).show();
	        return false;
		}

		return true;
	}
	
	
	//Zapis podataka; false when it failed and the error was shown
	public boolean save() 
	{
		DatabaseHelper dbh;
		try 
		{
			dbh = new DatabaseHelper(this);
			String naz = nameField.getText().toString();
			// The rate is stored as the typed text; this method does no number parsing.
			String stp = rateField.getText().toString();
			// Stored as "1" or "0", the same values onCreate reads back to set the checkbox.
			String neo = exemptCheckBox.isChecked() ? "1" : "0";
			if(editingId>-1)
			{
				String[] values = {naz,stp,neo};
				String[] fields = {"naziv", "stopa", "neoporezivo"};
				String[] ids = {String.valueOf(editingId)};
				dbh.updateRows(fields, values, ids, "porez", "porez_id=?");
				editingId=-1;
			}
			else
			{		        
		 		String[] fields = {"naziv", "stopa", "neoporezivo"};
			    String[] values = {naz, stp, neo};
			    dbh.insertRows("porez", fields, values);
			}
		} 
		catch (Exception e) 
		{ 
	        showError(e.toString());	
	        return false;
		}
        Toast.makeText(this, "Podatak je zapisan.", Toast.LENGTH_LONG).show();
        return true;
	}		
	
	/**
	 * Closes the screen without saving.
	 */
	public void btnOdustani_Click(View v) 
	{
		finish();
	}	
	
}
