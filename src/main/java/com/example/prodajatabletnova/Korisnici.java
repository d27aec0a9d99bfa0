/*
 * Lists users from the korisnici table and opens KorisnikNovi to add one. Like the group list, it
 * builds a cursor-backed adapter on every onResume and detaches and closes it in onPause, so
 * changes made on other screens show on return. Item clicks go to ItemClickDispatcher with code 6.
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

public class Korisnici extends BaseActivity {

	public ListView listData;
	public Cursor dataCursor;
	public DatabaseHelper db;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_korisnici);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		listData = (ListView)findViewById(R.id.listSifarnik);
		listData.setOnItemClickListener(new ItemClickDispatcher(this, 6));
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_korisnici, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.dodaj_sifru) {
			// Unlike groups, adding users does not depend on serverAddress.
			startActivity(new Intent(this, KorisnikNovi.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onPause() {
		// Detaching before closing keeps the list from reading a closed cursor; this relies on
		// onResume having already opened dataCursor.
		listData.setAdapter(null);
		dataCursor.close();
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		db=new DatabaseHelper(this);
		// korisnik is aliased to _id because SimpleCursorAdapter needs that column, and korisnik
		// and imeprezime fill the two views of each row.
		dataCursor=db.rawQuery2("SELECT korisnik as _id, korisnik, imeprezime FROM korisnici");
        try
        {
        	int[] views = new int[] {R.id.sifSifra, R.id.sifNaziv };
        	String[] columns = new String[] {"korisnik","imeprezime"};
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
