/*
 * Lists all payment methods from placanja and opens the editor for a new one from the options
 * menu. The list is queried again in every onResume, so changes saved in NaciniPlacNovi appear on
 * return. onPause detaches the adapter and closes the cursor.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ItemClickDispatcher;

import app.handlers.DatabaseHelper;

	public class NaciniPlacanja extends AppCompatActivity {
		
		public ListView listView;
		public android.database.Cursor cursor;
		public DatabaseHelper database;

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.nacini_placanja);
			setSupportActionBar(findViewById(R.id.toolbar));
			listView = findViewById(R.id.listPlac);
			// Row taps go to an ItemClickDispatcher given this activity and the code 7.
			listView.setOnItemClickListener(new ItemClickDispatcher(this, 7));

		}

		@Override
		public final boolean onCreateOptionsMenu(android.view.Menu menu) {
		    getMenuInflater().inflate(R.menu.nacini_placanja, menu);
		    return(super.onCreateOptionsMenu(menu));
		}
		
		@Override
		public final boolean onOptionsItemSelected(MenuItem item) {
		    int itemId = item.getItemId();
		    if (itemId == R.id.dodaj_sifru) {
		        // Started without a sifra extra, so the editor opens in insert mode.
		        startActivity(new Intent(this, NaciniPlacNovi.class));
		        return true;
		    }
		    return super.onOptionsItemSelected(item);
		}
		
		@Override
		public final void onResume() 
		{
			super.onResume();
			database = new DatabaseHelper(this);
			// placanje_id is selected twice because SimpleCursorAdapter needs a column named _id,
			// and the second copy is the one shown in each row.
			cursor= database.rawQuery2("SELECT placanje_id as _id, placanje_id, naziv FROM placanja");
			try
			{
				int[] to = new int[] { R.id.sifSifra, R.id.sifNaziv  };
		        String[] from = new String[] { "placanje_id",
		        		"naziv" };

		        android.widget.SimpleCursorAdapter adapter = new android.widget.SimpleCursorAdapter(this, R.layout.sifarnik_red, cursor, from, to);
		        listView.setAdapter(adapter);               
		    }
			catch (Exception e)
			{Toast.makeText(NaciniPlacanja.this, e.toString(), Toast.LENGTH_LONG).show();}
			finally{database.close();
			database = null;}
		}
		
		@Override                        
		public final void onPause() {                              
		// The adapter is removed before the cursor closes, so the list does not read from a closed
		// cursor.
		listView.setAdapter(null);  
		cursor.close();
		super.onPause();
		}        

	}
