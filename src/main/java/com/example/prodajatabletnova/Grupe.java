/*
 * Lists product groups from the grupa table and opens GrupeNova to add one, but only while no
 * server address is set. The list is rebuilt from a fresh cursor on every onResume and torn down
 * in onPause, so changes made in GrupeNova show on return. Item clicks go to ItemClickDispatcher
 * with code 5.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;

public class Grupe extends BaseActivity {

	public ListView listData;
	/**
	 * Stays open while the screen is resumed and backs the adapter until onPause detaches the
	 * adapter and closes it.
	 */
	public Cursor dataCursor;
	public DatabaseHelper db;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grupe);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		listData = (ListView)findViewById(R.id.listGrupe);
		listData.setOnItemClickListener(new ItemClickDispatcher(this, 5));
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.grupe, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.dodaj_sifru) {
			// Groups can be added locally only when serverAddress is empty; otherwise a message is
			// shown instead.
			if("".equals(FiscalUtils.serverAddress))
				startActivity(new Intent(this, GrupeNova.class));
			else
				Toast.makeText(this, "Grupe se moraju unijeti na serveru i onda preuzeti na tabletu!!!", Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onPause() {
		// The adapter is detached before the cursor is closed, so the list never reads from a
		// closed cursor.
		listData.setAdapter(null);
		dataCursor.close();
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		db=new DatabaseHelper(this);
		// SimpleCursorAdapter needs an _id column, so grupa_id is selected twice, once under the
		// alias _id.
		dataCursor=db.rawQuery2("SELECT grupa_id as _id, grupa_id, naziv FROM grupa");
        try
        {
        	int[] views = new int[] {R.id.sifSifra, R.id.sifNaziv };
        	String[] columns = new String[] {"grupa_id","naziv"};
        	SimpleCursorAdapter sifarnik = new SimpleCursorAdapter(this, R.layout.sifarnik_red, dataCursor, columns, views);
        	listData.setAdapter(sifarnik);
        } catch(Exception e) {
        	Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        } finally {
			// The helper is closed and cleared here, while dataCursor stays open for the list
			// until onPause.
			db.close();
			db=null;
        }
	}
}
