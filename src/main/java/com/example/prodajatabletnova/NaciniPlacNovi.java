/*
 * Edits or creates one row of the placanja table, which holds a name and a one-letter code chosen
 * from a spinner. A sifra extra above -1 loads that row in onCreate, mapping the codes G, K, C and
 * T to spinner positions 0 to 3 and anything else to 4. savePayment maps positions back to
 * letters, using O for position 4 and beyond. It then updates or inserts depending on recordId.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.InputValidator;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;

public class NaciniPlacNovi extends AppCompatActivity {

	public EditText nameInput;
	public Spinner oznakaSpinner;
	public Button addButton;
	public Button cancelButton;

	/**
	 * Key of the loaded placanja row, or -1 for a new one; savePayment updates only when it is
	 * above -1.
	 */
	public int recordId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nacini_plac_novi);
		setSupportActionBar(findViewById(R.id.toolbar));
        
        nameInput = findViewById(R.id.placNaziv);
        oznakaSpinner = findViewById(R.id.placOznaka);
        addButton = findViewById(R.id.btnAddPl);
        cancelButton = findViewById(R.id.btnOdustaniPl);

        addButton.setBackgroundResource(R.drawable.keypad1);
        cancelButton.setBackgroundResource(R.drawable.keypadresult1);
 	
        recordId = getIntent().getIntExtra("sifra", -1);
		if (recordId > -1) 
		{
			nameInput.setText("");
			oznakaSpinner.setSelection(0);
			DatabaseHelper database = new DatabaseHelper(NaciniPlacNovi.this);
			Cursor selectCursor = null;
			try
			{
				selectCursor = database.rawQuery2("SELECT naziv, oznaka FROM placanja WHERE placanje_id=" + String.valueOf(recordId));   			
			       
	        	if (selectCursor != null)
			    {
			    	selectCursor.moveToFirst();   	 
			        String naziv = selectCursor.getString(selectCursor.getColumnIndexOrThrow("naziv"));
			        nameInput.setText(naziv);
			        
			        String oznaka = selectCursor.getString(selectCursor.getColumnIndexOrThrow("oznaka"));
			        // Example: a stored code of X has no match and selects position 4, so saving
			        // without a change writes O in its place.
			        int position = 0;
			        if (oznaka.equals("G")) {position=0;}
			        else if (oznaka.equals("K")) {position=1;}
			        else if (oznaka.equals("C")) {position=2;}
			        else if (oznaka.equals("T")) {position=3;}
			        else{position=4;}
			        oznakaSpinner.setSelection(position);
			    }               
			}
			catch (Exception e) {showError(e.toString());}
			// The catch does not return, so the cursor and the database are closed even after an error.
			if (selectCursor != null) selectCursor.close();
			database.close();
		}		
	}
	
	public void btnDodajPl_Click(View one_view) 
    {
		try 
		{
			boolean valid = true;
			
			// Only the name is checked; the code always comes from the spinner position.
			if (InputValidator.compareText(nameInput, "") == 0)
			{
				Toast.makeText(NaciniPlacNovi.this, "Polje <Naziv pla\u0107anja> je obavezno!", Toast.LENGTH_LONG).show();
				valid = false;
			}
			
			if (valid) 
			{
				// Clearing the form and finishing happen only after a successful save; on failure
				// the entered data remains for another try.
				if (!savePayment()) return;
				nameInput.setText("");
				oznakaSpinner.setSelection(0);
				finish();
			}
		}
		catch (Exception e) {showError(e.toString());}
   }
	
	public void btnOdustaniPl_Click(View one_view) { finish(); }

	public final void showError(String msg)	{
		Dialog dialog = new Dialog(this);
		dialog.setTitle("Zapis");
		TextView tv = new TextView(this);
		tv.setText(msg);
		dialog.setContentView(tv);
		dialog.show();
	}
	
	/**
	 * Returns false when the save failed and the error was shown, so the screen stays open.
	 */
	public final boolean savePayment() 
    {
		try
		{
			// Clears the static paymentMethods field in FiscalUtils before any write, so code that
			// reads it sees null until it is set again.
			FiscalUtils.paymentMethods=null;	
			DatabaseHelper database = new DatabaseHelper(NaciniPlacNovi.this);
		    String naziv;
	   	    String oznaka;   

	   	    naziv = nameInput.getText().toString();
		    int position = oznakaSpinner.getSelectedItemPosition();
		    // This position order must mirror the letter mapping in onCreate; changing one without
		    // the other would relabel stored codes.
		    if (position==0) {oznaka="G";}
		    else if (position==1) {oznaka="K";}
		    else if (position==2) {oznaka="C";}
		    else if (position==3) {oznaka="T";}
		    else{oznaka="O";}
		    
		    if (recordId > -1) 
		    {
			      String[] columns = {"naziv", "oznaka"};
			      String[] values = {naziv, oznaka};
			      String[] arg = {String.valueOf(recordId)};
					
			      database.updateRows(columns, values, arg, "placanja", "placanje_id=?");
			      // Reset so a later save in this instance inserts instead of updating the same
			      // row.
			      recordId = -1;
			} 
		    else 
		    {
				String[] colArr = {"naziv", "oznaka"};
				String[] valArr = {naziv, oznaka};
				database.insertRows("placanja", colArr, valArr);
		    }                                                           
	      }
		catch (Exception e){showError(e.toString());
		return false;}
			
		Toast.makeText(NaciniPlacNovi.this, "Podatak je zapisan.", Toast.LENGTH_LONG).show();
		return true;
    }

}
