/*
 * Main menu screen: on creation it copies saved settings and the company row with pod_id 1 into
 * static FiscalUtils fields, which later screens read, and shows the company name, tax number and
 * premises/device. Clicks on the menu list go to MenuItemClickListener with code 0. Each onResume
 * opens a login dialog while FiscalUtils.activeUser is 0. The options menu either copies the app
 * database into a ProdajaNP folder on external storage or emails bazaNP_bcp.db from that folder as
 * it stands, so backupDatabase should have run earlier for the attachment to exist.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.handlers.BackKeyListener;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.LoginClickListener;
import app.handlers.MenuItemClickListener;

public class DatabaseDemo extends BaseActivity {

	/**
	 * Mode code handed to MenuItemClickListener for this screen; Izvjestaji passes 1 instead.
	 */
	public static final int DEFAULT_CODE = 0;
	/**
	 * These three views are filled at the end of onCreate with the company name, the decoded tax
	 * number and the premises/device line.
	 */
	public TextView nameView;
	public TextView oibView;
	public TextView locationView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ListView list = findViewById(R.id.android_list);
		list.setOnItemClickListener(new MenuItemClickListener(this, DEFAULT_CODE));

		// Preferences are read before the database query, so the defaultSpace and defaultDevice
		// values loaded here are replaced by prostor and uredjaj whenever the query returns a row.
		SharedPreferences prefFile = getSharedPreferences("NetPlusReg", MODE_PRIVATE);
		FiscalUtils.defaultSpace = prefFile.getString("PoslPro", "");
		FiscalUtils.defaultDevice = prefFile.getString("NaplUre", "");
		// SharedPreferences.getInt throws ClassCastException when the stored ActivKor value is not
		// an int; the catch then falls back to 0, which onResume treats as no user logged in.
		try{
			FiscalUtils.activeUser = prefFile.getInt("ActivKor", 0);
		}
		catch(Exception ex){
			FiscalUtils.activeUser = 0;
		}
		FiscalUtils.printerType = prefFile.getString("PrinterTip", "");
		FiscalUtils.printerMac = prefFile.getString("pubPrinterMAC", "");
		FiscalUtils.printerType = prefFile.getString("PrinterTip", "0");
		FiscalUtils.fiscalEnabled = prefFile.getBoolean("ImaCertifikat", false);
		FiscalUtils.usbEndpoint = prefFile.getInt("endPointUSB", -1);
		FiscalUtils.usbInterface = prefFile.getInt("interfaceUSB", 0);
		FiscalUtils.serverAddress = prefFile.getString("wserverPR", "");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is only ever set to true here and never cleared, so a value already true in
		// FiscalUtils stays true even when the preference is off.
		if(pref.getBoolean("pisac_hr", false)) FiscalUtils.noCroatianLetters = true;
		FiscalUtils.defaultKey = prefFile.getString("OznakaRet", "test");
		// The year comes from the device clock when this screen is created and does not change
		// until it is created again.
		FiscalUtils.defaultYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		// This is the folder that backupDatabase and the email option use; a failure to create it
		// is ignored, and both of those paths check canWrite before using it.
		File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
		try{
			if(!folder.exists()) folder.mkdirs();
		}
		catch(Exception ex){

		}

		nameView = (TextView)findViewById(R.id.textView1);
		oibView = (TextView)findViewById(R.id.textView2);
		locationView = (TextView)findViewById(R.id.textView3);
		DatabaseHelper db=new DatabaseHelper(this);
		Cursor c = null;
		try{
			// Only the company row with pod_id 1 is read; the LEFT JOIN matches a prostori row
			// whose prostor_id equals pod_id, so prostor and uredjaj come back null when no such
			// row exists.
			c = db.rawQuery2("SELECT A.*, B.prostor,B.uredjaj FROM poduzece A LEFT JOIN prostori B ON A.pod_id=B.prostor_id WHERE A.pod_id = 1");
			String ntp = null;
			String ntpem = null;
			String ntp_hash = null;
			if(c!=null){
				// The result of moveToFirst is not checked; with zero rows the column reads throw
				// and the catch below shows the exception message.
				c.moveToFirst();
				ntp=c.getString(c.getColumnIndexOrThrow("ntp"));
		  		ntpem=c.getString(c.getColumnIndexOrThrow("ntpem"));
		  		ntp_hash=c.getString(c.getColumnIndexOrThrow("ntp_hash"));

				FiscalUtils.companyName=c.getString(c.getColumnIndexOrThrow("naziv"));
				FiscalUtils.companyAddress=c.getString(c.getColumnIndexOrThrow("adresa"));
				FiscalUtils.companyCity=c.getString(c.getColumnIndexOrThrow("mjesto"));
				// The oib column goes through FiscalUtils.decryptFromBase64 before it is kept in
				// taxNumber and shown.
				FiscalUtils.taxNumber=FiscalUtils.decryptFromBase64(c.getString(c.getColumnIndexOrThrow("oib")));
		  		FiscalUtils.companyType=c.getInt(c.getColumnIndexOrThrow("vrsta"));
		  		FiscalUtils.defaultPremises=c.getString(c.getColumnIndexOrThrow("oznaka"));
				FiscalUtils.companyExtra=c.getString(c.getColumnIndexOrThrow("dodatno"));
		  		FiscalUtils.defaultSpace=c.getString(c.getColumnIndexOrThrow("prostor"));
		  		FiscalUtils.defaultDevice=c.getString(c.getColumnIndexOrThrow("uredjaj"));

				// The key check runs only when ntp is non-null and all three values are non-empty,
				// since compareTo("") > 0 holds for any non-empty string; a failed check only
				// shows a warning and does not stop the screen.
				if(ntp != null && ntp.compareTo("") > 0 && ntpem.compareTo("") > 0 && ntp_hash.compareTo("") > 0){
					if(!FiscalUtils.verifyChecksum(ntp,ntpem,ntp_hash))
						Toast.makeText(this, "Registracijski ključ nije ispravan! Potrebna registracija.", Toast.LENGTH_LONG).show();
				}

				nameView.setText(FiscalUtils.companyName);
				oibView.setText(FiscalUtils.taxNumber);
				locationView.setText("Prostor / uređaj: " + FiscalUtils.defaultSpace + " / " + FiscalUtils.defaultDevice);
			}
		}
		catch(Exception ex){
			Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
		}
		finally{
			// Closed in finally so the cursor and the helper are released even when the query or a
			// column read throws.
			if(c!=null) c.close();
			db.close();
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// zastita1 writes a fresh copy of the database, while zastita2 emails the copy already in
		// the folder.
		if (item.getItemId() == R.id.zastita1) {
		    backupDatabase();
		    return true;
		    }
		if (item.getItemId() == R.id.zastita2) {
		    File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
		    // When the folder is not writable nothing is sent, but the item is still reported as
		    // handled.
		    if(folder.canWrite()) {  
		        File backupDB = new File(folder, "bazaNP_bcp.db");
		        // The body text ends with the sending time in dd.MM.yyyy HH:mm:ss form.
		        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                Date resultdate = new Date();
			 
		        // Send an email with subject and a body of text; include the database backup as an attachment
	            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.setType("vnd.android.cursor.dir/email");
	            // The recipient is whatever FiscalUtils.defaultEmail currently holds.
	            String to[] = {FiscalUtils.defaultEmail};
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Zaštita podataka");
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Zaštita podataka na dan " + sdf.format(resultdate));
	            // Uri.fromFile gives a file URI for the backup, which is attached whether or not
	            // the file exists yet.
	            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupDB));
	            startActivity(Intent.createChooser(emailIntent, "Slanje e-mail..."));
			}
		    return true;
		    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Because this check runs on every resume, the dialog comes back each time the screen
		// returns while activeUser is still 0; LoginClickListener receives the dialog and password
		// field, and BackKeyListener handles keys while the dialog is open.
		if(FiscalUtils.activeUser==0){
			//logiranje
			final Dialog loginDlg = new Dialog(this);
			loginDlg.setContentView(R.layout.login_kor);
			loginDlg.setTitle("Prijava korisnika");
			loginDlg.setCanceledOnTouchOutside(false);
            TextView passwordField = (TextView) loginDlg.findViewById(R.id.logLozinka);
            
            Button logButton = (Button) loginDlg.findViewById(R.id.btnPrijava);
			logButton.setBackgroundResource(R.drawable.keypad1);
		    logButton.setOnClickListener(new LoginClickListener(this,passwordField, loginDlg));
		   
		    loginDlg.setOnKeyListener(new BackKeyListener(this));
                
            loginDlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            loginDlg.show();
		}
	}	
    
	
	// DATABASE
	public final void backupDatabase() {
	   // Copies the bazaNP database byte for byte into ProdajaNP/bazaNP_bcp.db, replacing any
	   // earlier copy; when the database file does not exist no copy is made, yet the success
	   // message is still shown.
	   try {
			File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
	        if(folder.canWrite()) {  
	            // The app's own database file (bazaNP in its databases folder).
	            File currentDB = getDatabasePath("bazaNP");
	            File backupDB = new File(folder, "bazaNP_bcp.db");
	            if (currentDB.exists()) {  
	                // Both channels are closed even when opening the copy or the copying fails.
	                try (FileChannel src = new FileInputStream(currentDB).getChannel();  
	                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {  
	                    // transferFrom writes up to src.size() bytes starting at position 0 of the
	                    // freshly truncated backup file.
	                    dst.transferFrom(src, 0, src.size());  
	                }  
	            }  
			    Toast.makeText(this,"Podaci su uspješno kopirani na SD karticu!",Toast.LENGTH_SHORT).show();
			    return;
	        }
            Toast.makeText(this,"SD kartica NIJE dostupna za kopiranje!",Toast.LENGTH_SHORT).show();
	   } catch (Exception e) {  
		    Toast.makeText(this,"Greška kod kopiranja: " + e.getMessage(),Toast.LENGTH_LONG).show();
	   }  
	}

}
