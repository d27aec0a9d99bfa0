/*
 * Lets the user create, edit or delete one user record in the korisnici table, with name, password
 * and OIB fields. onStart reads the sifra extra into userId, and a value above -1 means an
 * existing record, which loadUser fills into the form. The add button runs validateForm and then
 * saveUser, which inserts or updates depending on userId. The delete button removes the record
 * only when hasInvoices finds no rows for that user in racuni. Each database method opens its own
 * DatabaseHelper and closes it before returning.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DialogUtils;

import util.InputValidator;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;

public class KorisnikNovi extends AppCompatActivity {

	public EditText nameInput;
	public EditText passwordInput;
	public EditText oibInput;
	public Button addButton;
	public Button deleteButton;
	public Button cancelButton;

	/**
	 * Key of the edited record, or -1 for a new one; it selects update versus insert in saveUser
	 * and gates deleteUser.
	 */
	public int userId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.korisnik_novi);
		setSupportActionBar(findViewById(R.id.toolbar));

		nameInput = findViewById(R.id.txtImeKor);
		passwordInput = findViewById(R.id.txtLozinkaKor);
		oibInput = findViewById(R.id.txtOIBKor);

		addButton = findViewById(R.id.btnAdd);
		deleteButton = findViewById(R.id.btnBrisi);
		cancelButton = findViewById(R.id.btnOdustani);

		addButton.setBackgroundResource(R.drawable.keypad1);
		deleteButton.setBackgroundResource(R.drawable.keypadclear1);
		cancelButton.setBackgroundResource(R.drawable.keypadresult1);
		}
	
	@Override
	public final void onStart(){
		try{
			super.onStart();
			// Read on every start, with -1 when the extra is absent, so a screen opened without
			// sifra stays in insert mode.
			userId = getIntent().getIntExtra("sifra", -1);
			if (userId > -1) {
				loadUser();
			}
		}
		catch(Exception e){
			showError(e.toString());
		}
	}

	public void btnAddEmp_Click(View one_view)
    	{
		try 
		{
			// The short-circuit order matters: saveUser runs only after validation passes, and the
			// screen closes only when the save returned true.
			if (validateForm() && saveUser()) 
			{
				finish();
			}
		}
		catch (Exception e) {showError(e.toString());}
   	}
    
	public void btnOdustani_Click(View one_view)
    	{  finish();}
	
	public void btnBrisi_Click(View one_view) {
		try
		{
		// The check also runs when userId is -1; then deleteUser only shows a toast, and finish
		// still closes the screen.
		if (!hasInvoices(String.valueOf(userId)))
		{
		    deleteUser();
		    finish();
		}
		else
		{DialogUtils.showMessage(KorisnikNovi.this,"Brisanje","BRISANJE NIJE DOZVOLJENO. " +
				"Korisnik ima izra\u0111ene ra\u0111une.");}
		 	}
		catch (Exception e){showError(e.toString());}
	}

	public final void showError(String msg)	{
				Dialog dialog = new Dialog(this);
				dialog.setTitle("Zapis");
				TextView tv = new TextView(this);
				tv.setText(msg);
				dialog.setContentView(tv);
				dialog.show();
	}

	
	/**
	 * The password is stored only in the form returned by FiscalUtils.encryptText. loadUser
	 * reverses it with decryptFromBase64, so the two calls must stay paired. Returns false when the
	 * save failed and the error was shown.
	 */
	public final boolean saveUser()
    	{
	    	DatabaseHelper database = new DatabaseHelper(KorisnikNovi.this);
	        try
	        {
	        	String imeprezime;
	        	String lozinka;   
		        String OIB;

		        imeprezime = nameInput.getText().toString();
		        String e = passwordInput.getText().toString();
		        lozinka = FiscalUtils.encryptText(e);
		        
		        OIB = oibInput.getText().toString();
		        
		        // Example: userId 5 updates the row where korisnik is 5, while -1 inserts a row
		        // that carries only the three form columns.
		        if (userId > -1)
		        {
		        	String[] colArr = {"imeprezime", "lozinka", "OIB"};
					String[] valArr = {imeprezime, lozinka, OIB};
			        String[] whereArgs = {String.valueOf(userId)};
					
					database.updateRows(colArr, valArr, whereArgs, "korisnici", "korisnik=?");
					// Reset after the update, so a later call to saveUser in this instance takes
					// the insert branch.
					userId = -1;
					
		        }
		        else 
		        {
		        	
		        	String[] colArr = {"imeprezime", "lozinka", "OIB"};
					String[] valArr = {imeprezime, lozinka, OIB};
							
					database.insertRows("korisnici", colArr, valArr);
		        }                                                           
	        }
	        catch (Exception e)
			{showError(e.toString());
			return false;}
			finally{database.close();}
			
			// Reached only when the try finished, because the catch returns false; the finally has
			// already closed the database.
			Toast.makeText(KorisnikNovi.this, "Podatak je zapisan.", Toast.LENGTH_SHORT).show();
			return true;
    	}

	public final void deleteUser()
    	{
	    	if (userId > -1)
	        {
		        DatabaseHelper database = new DatabaseHelper(KorisnikNovi.this);
		        String kolWhere = "korisnik=?";
    			String[] argsWhere = {String.valueOf(userId)};
    			
    			database.deleteRows("korisnici", argsWhere, kolWhere); 		
    	        database.close();             
	        }
	        else
	        {Toast.makeText(KorisnikNovi.this, "Nepostoje\u0107i korisnik", Toast.LENGTH_LONG).show();}
    	}

	
	public final boolean validateForm()
    	{    	
		// Fields are checked in the order name, OIB, password, and only the first empty one is
		// reported.
		if (InputValidator.compareText(nameInput, "") == 0)
		{
			Toast.makeText(KorisnikNovi.this, "Polje <Ime i prezime korisnika> je obavezno!", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if (InputValidator.compareText(oibInput, "") == 0)
		{
			Toast.makeText(KorisnikNovi.this, "Polje <OIB korisnika> je obavezno!", Toast.LENGTH_LONG).show();
			return false;
		}

		if (InputValidator.compareText(passwordInput, "") == 0)
		{
			Toast.makeText(KorisnikNovi.this, "Polje <Lozinka> je obavezno!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
    	}

	public final boolean hasInvoices(String searchKey) {
		    	boolean found = false;
		    	DatabaseHelper database = new DatabaseHelper(KorisnikNovi.this);
		    	String tableName = "racuni";
		    	String[] searchColumns = {"korisnik"};
		    	String[] searchArgs = {searchKey};
		    	String selection = "korisnik = ?";
		    	// Only the row count is used: any row in racuni with this korisnik makes the
		    	// result true.
		    	Cursor findCursor = database.query2(tableName, searchColumns, searchArgs, selection);
		    	if (findCursor.getCount() > 0) {
		    		found = true;
		    	}
		    	findCursor.close();
		    	database.close();
		return found;
	}

	public final void loadUser()
    	{
    	DatabaseHelper database = new DatabaseHelper(KorisnikNovi.this);
    	Cursor curUsers = null;
        	try
	        {
        		// moveToFirst assumes a matching row; with none, the getString calls throw and the
        		// error dialog appears instead.
        		curUsers = database.rawQuery2("SELECT * FROM korisnici WHERE korisnik="+String.valueOf(userId));   			
		       
        		if (curUsers != null)
		        {
		        	curUsers.moveToFirst();   	 
		        	String imeprezime = curUsers.getString(curUsers.getColumnIndexOrThrow("imeprezime"));
		        	nameInput.setText(imeprezime);
		            
		            String lozinka = curUsers.getString(curUsers.getColumnIndexOrThrow("lozinka"));
		            passwordInput.setText(FiscalUtils.decryptFromBase64(lozinka));
		            
		            String OIB = curUsers.getString(curUsers.getColumnIndexOrThrow("OIB"));
		            oibInput.setText(OIB);
		        }
	        }
        	catch (Exception e)	{showError(e.toString());}
        	finally{if (curUsers != null) curUsers.close(); database.close();	}
    	}



}
