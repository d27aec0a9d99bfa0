/*
 * List of tax entries from table porez in a ListView whose item clicks go to ItemClickDispatcher
 * with index 9; the menu's dodaj_sifru item opens PorezNovi for a new entry. The cursor is
 * reopened in each onResume and closed in onPause, so entries saved in PorezNovi appear on return.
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

import app.handlers.DatabaseHelper;

public class Porezi extends BaseActivity 
{

	public DatabaseHelper dbHelper = null;
	public ListView lvPorez;
	public Cursor cursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.porezi);

		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
		lvPorez = (ListView)findViewById(R.id.listPorezi);
		lvPorez.setOnItemClickListener(new ItemClickDispatcher(this, 9));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.porezi, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
        case R.id.dodaj_sifru:
        	Intent intent = new Intent(this, PorezNovi.class);
        	startActivity(intent);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
    @Override
    public void onPause() 
    {
    	// Closes the cursor opened in onResume, which the lifecycle always runs before onPause.
    	cursor.close();
    	super.onPause();        
    }
	
	@Override
	public void onResume() 
	{
		super.onResume();

		dbHelper = new DatabaseHelper(Porezi.this);
        // The _id alias is the column SimpleCursorAdapter requires; with no ORDER BY, rows come in
        // whatever order SQLite returns them.
        cursor = dbHelper.rawQuery2("SELECT porez_id as _id, porez_id, naziv FROM porez");
		
		try
		{
			String[] columns = new String[] {"porez_id", "naziv"};
			int[] to = new int[] {R.id.sifSifra, R.id.sifNaziv};
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.sifarnik_red, cursor, columns, to);
			lvPorez.setAdapter(adapter);
		}
		catch (Exception e) 
		{ 
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();		
		} 
		finally
		{ 
			// Only the helper is released; the cursor stays with the adapter until onPause.
			dbHelper.close();
			dbHelper = null;
		}
	}

}
