/*
 * Builds a sales receipt. The upper list shows either the articles of the group picked in the
 * spinner or the articles matching a name search from the action bar. Chosen items are kept in
 * stavke, which is null while nothing has been added and moves between screens only through the
 * static DatabaseHelper.cache. A long tap passes the list to RacunUpdate and saving passes it to
 * Racun; onResume takes it back from the cache and clears the cache. onResume also loads the
 * groups when none are cached, shows the next receipt number and refreshes the total and the item
 * list.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import java.util.ArrayList;

import app.handlers.ArticleItemClickListener;
import app.handlers.ArtiklItem;
import app.handlers.ArticleReceiptAdapter;
import app.handlers.BluetoothListAdapter;
import app.handlers.CodedItem;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptItem;
import app.handlers.SpinnerItemAdapter;

public class RacunArtikli extends BaseActivity
        implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    /**
     * Used as a list index, not as a grupa_id: onResume takes the group at this position of the
     * cached list, so 0 means the first group read from the grupa table.
     */
    public static final int DEFAULT_GROUP_ID = 0;
    public Spinner groupSpinner;
    public TextView txtBrojRacuna, racUkupno;
    public Button btnZapisRac;
    public ListView listArtikli, itemList;
    /**
     * Items of the receipt being built. Null means nothing has been added yet, and spremiracun
     * uses that to refuse saving. The same list object passes through DatabaseHelper.cache to
     * RacunUpdate and Racun.
     */
    public ArrayList<ReceiptItem> stavke;
    public ArrayList<ArtiklItem> artikli;
    /**
     * Holds the grupa value whose articles loadArticles lists. It is set from the spinner
     * selection or, in onResume, from the first cached group.
     */
    public int selectedGroupId;

    /**
     * Only delegates to spremiracun, so this handler and the save button's lambda behave the same.
     */
    public void ZapisRacuna_click(View v) {
        //Upisivanje računa...
        spremiracun();
    }

    /**
     * Returning false leaves the submit to SearchView's default handling; the list is already
     * filtered while the text changes.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // User pressed the search button
        return false;

    }

    /**
     * Filters by name on every text change, across all groups, and replaces artikli and the list
     * adapter; an empty text lists every article. A failing query shows its exception in a long
     * toast, while a single row that fails to read is just skipped.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        // User changed the text
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        StringBuilder selectQuery = new StringBuilder("SELECT artikl as _id, artikl, naziv, cijena FROM artikli ");
        Cursor cursor;
        String strFilter;

        // compareTo with "" returns the length of the text, so this branch runs for any non-empty
        // text. Single quotes are doubled so the text stays inside the SQL string literal; typing
        // o'k gives WHERE naziv LIKE '%o''k%'.
        if (newText.compareTo("") > 0)
            strFilter = " WHERE naziv LIKE '%" + newText.replace("'", "''") + "%' ";
        else
            strFilter = "";
        selectQuery.append(strFilter);
        selectQuery.append(" ORDER BY naziv");

        try {
            cursor = dbHelper.rawQuery2(selectQuery.toString());
            // artikli is replaced, not cleared, so the adapter built below gets a fresh list and
            // the list from loadArticles is dropped.
            artikli = new ArrayList<ArtiklItem>();
            while (cursor.moveToNext()) {
                try {
                    ArtiklItem item;
                    int artikl_id;
                    double cijena;
                    String naziv;

                    artikl_id = cursor.getInt(cursor.getColumnIndexOrThrow("artikl"));
                    cijena = cursor.getDouble(cursor.getColumnIndexOrThrow("cijena"));
                    naziv = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                    item = new ArtiklItem(artikl_id, naziv, cijena);
                    artikli.add(item);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            cursor.close();
            // The same adapter class takes ReceiptRow lists with mode 1 in RacunPretrazivanje and
            // Utrsci; here it gets ArtiklItem rows with mode 0.
            ArticleReceiptAdapter adapter = new ArticleReceiptAdapter(this, artikli, 0);
            listArtikli.setAdapter(adapter);

        } catch (Exception ex1) {
            Toast.makeText(this, ex1.toString(), Toast.LENGTH_LONG).show();
        } finally {
            dbHelper.close();
        }
        return false;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        return false;
    }

    /**
     * onCreate only wires views and listeners. Data is loaded in onResume, which also runs when
     * the user comes back from RacunUpdate or Racun.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.racun_artikli);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        groupSpinner = findViewById(R.id.spinnerGrupe);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CodedItem sel;

                // The spinner adapter holds CodedItem entries whose code is the grupa_id from
                // onResume's query, and choosing one reloads the articles of that group.
                sel = (CodedItem) parent.getItemAtPosition(position);
                if (sel != null) {
                    selectedGroupId = sel.code;
                    loadArticles();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // This empty list does not last: onResume runs after onCreate and overwrites stavke from
        // DatabaseHelper.cache, which is null on a fresh start.
        stavke = new ArrayList<>();
        txtBrojRacuna = findViewById(R.id.racBrojRacun1);
        racUkupno = findViewById(R.id.racUkupno1);
        btnZapisRac = findViewById(R.id.btnZapisRac);
        btnZapisRac.setBackgroundResource(R.drawable.keypad1);
        btnZapisRac.setOnClickListener(v -> {
            spremiracun();
        });

        listArtikli = findViewById(R.id.listArtikliRac);
        listArtikli.setOnItemClickListener(new ArticleItemClickListener(this, 0));
        itemList = findViewById(R.id.listStavke);
        itemList.setOnItemClickListener(new ArticleItemClickListener(this, 1));
        // A long tap opens the item for editing in RacunUpdate, which reads row "red" of the cache.
        itemList.setOnItemLongClickListener((parent, view, position, id) -> {
            // The tapped position indexes stavke directly, because the item list's adapter is
            // built from stavke itself.
            DatabaseHelper.cache = stavke;
            startActivity(new Intent(RacunArtikli.this, RacunUpdate.class).putExtra("red", position));
            return true;
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The SearchView is built in code and set as the action view of a menu item.
        // COLLAPSE_ACTION_VIEW keeps only the search icon visible until it is tapped.
        SearchView searchView = new SearchView(this);

        searchView.setQueryHint("Pretraživanje artikala");
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        menu.add("Search").setIcon(R.drawable.ic_search)
                .setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    public final void onResume() {
        int brojRacuna;
        super.onResume();

        //Dohvaćanje stavki za nastavak unosa
        stavke = DatabaseHelper.cache;
        // Clearing the cache leaves this activity as the only holder of the list until it hands it
        // on again, so a later resume without a hand-off cannot pick up an old list.
        DatabaseHelper.cache = null;

        // Groups are read from the grupa table only while FiscalUtils.cachedGroups is null. The
        // static list then serves every later resume, so rows added to grupa in the meantime are
        // not picked up here.
        if (FiscalUtils.cachedGroups == null) {
            ArrayList<CodedItem> grupe = new ArrayList<CodedItem>();
            // The list is published to the static field before it is filled. A row that fails to
            // read is skipped, so the cache holds whatever rows could be read.
            FiscalUtils.cachedGroups = grupe;

            DatabaseHelper dbHelper = new DatabaseHelper(this);
            Cursor cursor = dbHelper.rawQuery2("SELECT grupa_id AS _id, naziv FROM grupa");

            while (cursor.moveToNext()) {
                try {
                    int grupaId;
                    String naziv;
                    CodedItem item;

                    grupaId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    naziv = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                    item = new CodedItem(grupaId, naziv);
                    grupe.add(item);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            cursor.close();
            dbHelper.close();
        }

        SpinnerItemAdapter adapter;
        adapter = new SpinnerItemAdapter(FiscalUtils.cachedGroups, this, true);
        this.groupSpinner.setAdapter(adapter);
        // With no group rows there is no first group to take, and selectedGroupId keeps its value.
        if (!FiscalUtils.cachedGroups.isEmpty())
            this.selectedGroupId = FiscalUtils.cachedGroups.get(RacunArtikli.DEFAULT_GROUP_ID).code;

        // Called directly so the article list matches selectedGroupId even if the spinner reports
        // no selection.
        loadArticles();

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // The next number for the current year and kind 'M' is the highest stored receipt number
        // plus one; with a stored maximum of 41 the screen shows 42.
        brojRacuna = dbHelper.queryCount("SELECT MAX(racun) FROM racuni WHERE godina=" + FiscalUtils.defaultYear + " AND vrsta='M'") + 1;
        dbHelper.close();

        txtBrojRacuna.setText(String.valueOf(brojRacuna));
        // The total and the item list are refreshed after stavke has been taken from the cache, so
        // both reflect changes made in RacunUpdate.
        updateTotal();
        loadItems();
    }

    /**
     * Adds up the total field of every item and shows the sum with two decimals and "EUR"; items
     * totalling 2.50 and 1.25 give 3.75. A null stavke shows zero.
     */
    public final void updateTotal() {
        Double iznos = 0.0;
        if (stavke != null) {
            for (int i = 0; i < stavke.size(); i++) {
                iznos = iznos + stavke.get(i).total;
            }
            racUkupno.setText(FiscalUtils.formatNumber(iznos, true, 2) + " EUR");
        } else
            racUkupno.setText(FiscalUtils.formatNumber(0, true, 2) + " EUR");
    }

    /**
     * Lists the articles of selectedGroupId ordered by name, replacing artikli and the list
     * adapter. The id is an int, so it goes into the SQL as a plain number, for example WHERE
     * grupa=3.
     */
    public final void loadArticles() {
        Cursor cursor;
        DatabaseHelper dbHelper;
        String groupId;
        groupId = String.valueOf(selectedGroupId);
        dbHelper = new DatabaseHelper(this);
        StringBuilder selectQuery;

        selectQuery = new StringBuilder("SELECT artikl as _id, artikl, naziv, cijena FROM artikli ");
        selectQuery.append("WHERE grupa=").append(groupId);
        selectQuery.append(" ORDER BY naziv");

        try {
            cursor = dbHelper.rawQuery2(selectQuery.toString());

            artikli = new ArrayList<ArtiklItem>();
            while (cursor.moveToNext()) {
                try {
                    ArtiklItem artikl;
                    int artikl_id;
                    double cijena;
                    String naziv;

                    artikl_id = cursor.getInt(cursor.getColumnIndexOrThrow("artikl"));
                    cijena = cursor.getDouble(cursor.getColumnIndexOrThrow("cijena"));
                    naziv = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                    artikl = new ArtiklItem(artikl_id, naziv, cijena);
                    artikli.add(artikl);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            cursor.close();

            ArticleReceiptAdapter lsAdapter = new ArticleReceiptAdapter(this, artikli, 0);
            listArtikli.setAdapter(lsAdapter);
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            dbHelper.close();
        }
        return;
    }

    /**
     * Binds stavke to the lower list through BluetoothListAdapter, so the adapter shows the same
     * list object that updateTotal sums.
     */
    public final void loadItems() {

        if (stavke != null) {
            BluetoothListAdapter adapter = new
                    BluetoothListAdapter(this, stavke);
            // DataBind ListView with items from ArrayAdapter
            itemList.setAdapter(adapter);
        } else {
            //Počistiti listu
            stavke = new ArrayList<>();
            BluetoothListAdapter adapter = new
                    BluetoothListAdapter(this, stavke);
            // DataBind ListView with items from ArrayAdapter
            itemList.setAdapter(adapter);
            stavke = null;
        }
    }

    /**
     * Saving needs a non-null stavke, which then goes to Racun through DatabaseHelper.cache;
     * otherwise a short toast asks for at least one item. An empty but non-null list passes this
     * check.
     */
    public final void spremiracun() {
        if (stavke != null) {
            DatabaseHelper.cache = stavke;
            Intent intent = new Intent(RacunArtikli.this, Racun.class);
            // REORDER_TO_FRONT brings an already running Racun to the front instead of stacking a
            // second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            String msg = "Morate unijeti barem jednu stavku";
            Toast.makeText(RacunArtikli.this, msg, Toast.LENGTH_SHORT).show(); //Prikaži poruku
        }

        return;
    }
}
