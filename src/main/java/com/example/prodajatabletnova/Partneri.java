/*
 * List of partners, newest partner_id first, in a ListView whose item clicks go to
 * ItemClickDispatcher with index 8. The cursor is reopened in each onResume and closed in onPause,
 * so the list is refreshed after returning from PartnerNovi. The intent extra izRacuna is kept in
 * the public field fromReceipt, -1 when absent; this class does not read it further.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;

public class Partneri extends BaseActivity 
{

	public DatabaseHelper db = null;
	public ListView lvPartner;
	public Cursor cursor;
	public int fromReceipt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partneri);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        Intent intent = getIntent();
        fromReceipt = intent.getIntExtra("izRacuna", -1);
		
		lvPartner = (ListView)findViewById(R.id.listPart);
		lvPartner.setOnItemClickListener(new ItemClickDispatcher(this, 8));
	}

	//-------------------------------------------------------------------------
	// Meni
	//-------------------------------------------------------------------------	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.partneri, menu);
	    // Returning true lets the inflated partneri menu be shown.
	    return true;
	}	

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
        case R.id.dodaj_sifru:
        	// New partners are entered locally only when serverAddress is empty. Otherwise the toast
        	// tells the user to enter them on the server and download them to the tablet.
        	if(FiscalUtils.serverAddress=="")
        	{
	        	Intent intent = new Intent(this, PartnerNovi.class);
	        	startActivity(intent);
        	}
        	else
        		Toast.makeText(this, "Partner se mora unijeti na serveru i onda preuzeti na tablet!!!", Toast.LENGTH_LONG).show();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }	
	
    @Override
    public void onPause() 
    {
    	// Closes the cursor opened in onResume; the lifecycle always runs onResume before onPause,
    	// so the field is set here.
    	cursor.close();
    	super.onPause();        
    }

	@Override
	public void onResume() 
	{
		super.onResume();

		db = new DatabaseHelper(Partneri.this);
        // Aliasing partner_id as _id gives SimpleCursorAdapter the _id column it requires, while
        // the plain partner_id column feeds the visible code.
        cursor = db.rawQuery2("SELECT partner_id as _id, partner_id, naziv FROM partneri ORDER BY partner_id DESC");
		
		try
		{
			String[] columns = new String[] {"partner_id", "naziv"};
			int[] to = new int[] {R.id.sifSifra, R.id.sifNaziv};
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.sifarnik_red, cursor, columns, to);
			lvPartner.setAdapter(adapter);
		}
		catch (Exception e) 
		{ 
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();		
		} 
		finally
		{ 
			// Only the helper is closed here; the cursor stays with the adapter until onPause.
			db.close();
			db = null;
		}
	}
	
}
