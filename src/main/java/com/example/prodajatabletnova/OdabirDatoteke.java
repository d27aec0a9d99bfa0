/*
 * Screen for choosing a certificate file and its password. onCreate wires the three buttons to one
 * CertificateClickListener type, told apart by index 0, 1 and 2, and sends the document picker's
 * result to ActivityResultDispatcher with index 13. On start it reads the ostaloth row with
 * cert_id=1; if found, its naziv labels the certificate button, its dod column, decoded by
 * FiscalUtils.decryptFromBase64, fills the password field, and certLoaded is set.
 */
package com.example.prodajatabletnova;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;
import app.handlers.CertificateClickListener;

import app.results.ActivityResultDispatcher;

public class OdabirDatoteke extends BaseActivity
{

	public EditText certPasswordField;
	public Button certButton;
	/**
	 * True only when onCreate found a stored certificate row; otherwise it stays false.
	 */
	public boolean certLoaded;
	public Uri fileUri = null;
	public String filePath = "";
	public static final int requestCode = 0;
	
	/**
	 * Registered as a field initializer so the launcher exists before the activity starts, as
	 * registerForActivityResult requires; the OpenDocument picker hands its Uri to the dispatcher.
	 */
	public final ActivityResultLauncher activityRqLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ActivityResultDispatcher(this, 13));
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odabir_datoteke);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
        certPasswordField = (EditText)findViewById(R.id.certLozinka);
       
	    //gumb za dodavanje certifikata
        certButton = (Button)findViewById(R.id.btnDodajCert);
        certButton.setOnClickListener(new CertificateClickListener(this, 0));
        
        Button addButton = (Button)findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new CertificateClickListener(this, 1));

	    //gumb za izlaz
        Button btnClose = (Button)findViewById(R.id.btnOdustani);
        btnClose.setOnClickListener(new CertificateClickListener(this, 2));
        DatabaseHelper db = new DatabaseHelper(this);
        try
        {
        	// Only the first matching row is used; with no row the fields keep their layout
        	// defaults.
        	Cursor cursor1 = db.rawQuery2("SELECT naziv, dod FROM ostaloth WHERE cert_id=1");
        	if(cursor1.getCount()>0)
        	{
        		cursor1.moveToFirst();
        		certButton.setText(cursor1.getString(cursor1.getColumnIndexOrThrow("naziv")));
        		certPasswordField.setText(FiscalUtils.decryptFromBase64(cursor1.getString(cursor1.getColumnIndexOrThrow("dod"))));
        		certLoaded = true;
        	}        	   
        	cursor1.close();
        }
        catch (Exception e)
        {
        	e.getMessage();
        }
        // Closed after the try, so the helper is released whether or not the query failed.
        db.close();
    }

}
