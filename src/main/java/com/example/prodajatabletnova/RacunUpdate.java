/*
 * Edits one item of the receipt being built. The item list comes from the static
 * DatabaseHelper.cache and the row index from the "red" extra, which defaults to 0, so the cache
 * must be set before this screen starts. The text fields are filled from that item, and the
 * article id and base price are kept in public fields next to the list. All three buttons get
 * ReceiptUpdateClickListener with this activity, differing only by mode.
 */
package com.example.prodajatabletnova;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.BaseActivity;

import java.util.ArrayList;

import app.handlers.DatabaseHelper;
import app.handlers.ReceiptItem;
import app.handlers.ReceiptUpdateClickListener;

public class RacunUpdate extends BaseActivity {
    public ArrayList<ReceiptItem> items;
    public TextView txtNaziv;
    public TextView txtCijena;
    public TextView txtKolicina;
    public TextView txtPopust;
    public Button btnZapis, btnObrisi, btnOdustani;
    public int itemIndex;
    public int idartikla;
    public double originalPrice;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racun_update);

        txtNaziv = (TextView) findViewById(R.id.updNaziv);
        txtCijena = (TextView) findViewById(R.id.updCijena);
        txtKolicina = (TextView) findViewById(R.id.updKolicina);
        txtPopust = (TextView) findViewById(R.id.updPopust);
        btnZapis = (Button) findViewById(R.id.updZapis);
        btnObrisi = (Button) findViewById(R.id.updObrisi);
        btnOdustani = (Button) findViewById(R.id.updOdustani);

        //Preuzmi poziciju reda...
        itemIndex = getIntent().getIntExtra("red", 0);
        // items is the same list object as the cache, so changes made through it are seen by
        // RacunArtikli once it takes the list back.
        items = DatabaseHelper.cache;
        ReceiptItem item = items.get(itemIndex);
        idartikla=item.articleId;
        txtNaziv.setText(item.name );  //Naziv
        txtCijena.setText(String.valueOf(item.price));  //Cijena
        // The price field shows item.price, while originalPrice keeps basePrice, which is not
        // shown in any field.
        originalPrice=item.basePrice;
        txtPopust.setText(String.valueOf(item.discount));  //Popust
        txtKolicina.setText(String.valueOf(item.quantity));  //Količina

        //Gumbima se pridružuju slike
        btnZapis.setBackgroundResource(R.drawable.keypad1);  //ažuriraj stavku
        btnObrisi.setBackgroundResource(R.drawable.keypadclear1);   //izbriši stavku
        btnOdustani.setBackgroundResource(R.drawable.keypadresult1);  //odustani

        btnOdustani.setOnClickListener(new ReceiptUpdateClickListener(this, 0));

        btnZapis.setOnClickListener(new ReceiptUpdateClickListener(this, 1));

        btnObrisi.setOnClickListener(new ReceiptUpdateClickListener(this, 2));
    }
}
