package com.example.prodajatabletnova;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseActivity;

import app.ui.DialogUtils;
import app.ui.ItemClickDispatcher;

import util.InputValidator;

import java.util.ArrayList;

import app.handlers.ArticleReceiptAdapter;
import app.handlers.ArtiklItem;
import app.handlers.CodedItem;
import app.handlers.DatabaseHelper;
import app.handlers.SpinnerItemAdapter;

public class Artikl extends BaseActivity {

	// Controls on layout (artikl layout)
	public EditText name,pric,konz,ambal;
	/**
	 * These are static so the static select helpers can reach them. They refer to whichever Artikl
	 * ran onCreate last, and are null before that.
	 */
	public static Spinner taxSpinner,braSpinner;
	public Button addButton,deleteButton,cancelButton;

	// Used for dropdoen lists
	public static ArrayList grupe,stope;
	// Articles shown in the list; a tap fills the form for editing (ItemClickDispatcher case 2).
	public ArrayList items;

	// When -1 mening adding, otherwise editing article.
	public int artikl=-1;

	// Method used for fillin data for Editin article
	public static void selectBraSpin(String code){
		int a=0;//counter.
		for(a=0;a<grupe.size();a++){
			// Integer.parseInt throws on null or non-numeric codes. When no code matches, the
			// current selection is kept.
			if (((CodedItem)grupe.get(a)).code==Integer.parseInt(code)){
				braSpinner.setSelection(a);
				break;
			}
		}

	}
	// Method used for fillin data for Editin article
	public static void selectTaxSpin(String code){
		int a=0;
		for(a=0;a<stope.size();a++){
			if (((CodedItem)stope.get(a)).code==Integer.parseInt(code)){
				taxSpinner.setSelection(a);
				break;
			}
		}

	}
	// This is layout and logic for displaing artikl(article) window.
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artikl);
		name=(EditText)findViewById(R.id.aNaziv);
		braSpinner=(Spinner)findViewById(R.id.aGrupa);
		pric=(EditText)findViewById(R.id.aCijena);
		taxSpinner=(Spinner)findViewById(R.id.aPorez);
		konz=(EditText)findViewById(R.id.aPotrosnja);
		ambal=(EditText)findViewById(R.id.aAmbalaza);
		addButton=(Button)findViewById(R.id.btnAdd);
		deleteButton=(Button)findViewById(R.id.btnBrisi);
		cancelButton=(Button)findViewById(R.id.btnOdustani);
		addButton.setBackgroundResource(R.drawable.keypad1);
		deleteButton.setBackgroundResource(R.drawable.keypadclear1);
		cancelButton.setBackgroundResource(R.drawable.keypadresult1);

		// Fillin taxes numbers in spinner from database
		stope = new ArrayList();
		DatabaseHelper db = new DatabaseHelper(this);
		// Rows that fail to read are skipped without notice. List order equals spinner position,
		// and saveMe relies on that when it looks up codes.
		Cursor cur = db.rawQuery2("SELECT porez_id AS _id, naziv FROM porez");
		while (cur.moveToNext()){
			try {
				int cod=cur.getInt(cur.getColumnIndexOrThrow("_id"));
				stope.add(new CodedItem(cod,cur.getString(cur.getColumnIndexOrThrow("naziv"))));
			} catch (Exception ex){
			}
		}
		cur.close();
		db.close();
		SpinnerItemAdapter arrAdapt=new SpinnerItemAdapter(this.stope,this,false);
		taxSpinner.setAdapter(arrAdapt);
		// Fillin groups in spinner from database
		grupe = new ArrayList();
		db = new DatabaseHelper(this);
		cur = db.rawQuery2("SELECT grupa_id AS _id, naziv FROM grupa");
		while (cur.moveToNext()){
			try {
				int cod=cur.getInt(cur.getColumnIndexOrThrow("_id"));
				grupe.add(new CodedItem(cod,cur.getString(cur.getColumnIndexOrThrow("naziv"))));
			} catch (Exception ex){
			}
		}
		cur.close();
		db.close();
		arrAdapt=new SpinnerItemAdapter(this.grupe,this,false);
		braSpinner.setAdapter(arrAdapt);
		// Filling the article list from database
		items = new ArrayList();
		db = new DatabaseHelper(this);
		cur = db.rawQuery2("SELECT artikl, naziv, cijena FROM artikli ORDER BY naziv");
		while (cur.moveToNext()){
			items.add(new ArtiklItem(cur.getInt(cur.getColumnIndexOrThrow("artikl")),
					cur.getString(cur.getColumnIndexOrThrow("naziv")),cur.getDouble(cur.getColumnIndexOrThrow("cijena"))));
		}
		cur.close();
		db.close();
		ListView list=(ListView)findViewById(R.id.listSifarnik);
		list.setAdapter(new ArticleReceiptAdapter(this,items,0));
		list.setOnItemClickListener(new ItemClickDispatcher(this, 2));
		// Fill in data about article that need to be edited

		artikl= getIntent().getIntExtra("artikl", -1);
		// Inputs are reset first, so a group or tax code with no match leaves position 0 selected.
		if (artikl>-1){
			clearInputs();
			db = new DatabaseHelper(this);
			Cursor ss=null;
			try {
				// The inner join returns no row for an article whose tax id is missing from porez.
				// moveToFirst then fails, and getString throws into the catch.
				ss=db.rawQuery2("SELECT A.*, B.naziv AS naziv_por FROM artikli A JOIN porez B ON A.stopa=B.porez_id WHERE artikl="
						+String.valueOf(artikl));

				if(ss != null ) {
					ss.moveToFirst();
					name.setText(ss.getString(ss.getColumnIndexOrThrow("naziv")));
					selectBraSpin(ss.getString(ss.getColumnIndexOrThrow("grupa")));
					pric.setText(ss.getString(ss.getColumnIndexOrThrow("cijena")));
					selectTaxSpin(ss.getString(ss.getColumnIndexOrThrow("stopa")));
					konz.setText(ss.getString(ss.getColumnIndexOrThrow("potrosnja")));
					ambal.setText(ss.getString(ss.getColumnIndexOrThrow("ambalaza")));
				}
			}catch(Exception ex){
				showMsg(ex.toString());
			}
			finally {
				if (ss != null) ss.close();
				db.close();
			}
		}
	}
	// This method shows message.
	public final void showMsg(String msg){
		Dialog dial = new Dialog(this);
		dial.setTitle("Dodavanje artikla");
		TextView messageView=new TextView(this);
		messageView.setText(msg);
		dial.setContentView(messageView);
		dial.show();
	}
	// this method clears inputs and does reset.
	public final void clearInputs(){
		name.setText("");
		braSpinner.setSelection(0);
		pric.setText("");
		taxSpinner.setSelection(0);
		konz.setText("");
		ambal.setText("");
	}
	// Checks that the required fields are filled in
	public final boolean checkInputs(){
		if (InputValidator.compareText(name, "")==0)
		{
			Toast.makeText(Artikl.this, "Polje <Naziv artikla> je obavezno!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (InputValidator.compareText(pric, "")==0)
		{
			Toast.makeText(Artikl.this, "Polje <Cijena + PDV> je obavezno!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	// Checks whether the article is used in any item (stavke)
	public final boolean isArticleUsed(String articleId){
		DatabaseHelper db = new DatabaseHelper(this);
		// The article id is bound as a parameter, not concatenated.
		Cursor c = db.query2("stavke", new String[]{"artikl"},
				new String[] { articleId}, "artikl = ?");
		boolean used = c.getCount() > 0;
		c.close();
		db.close();
		return used;
	}
	// This method Saves article to database; false when it failed and showed why
	public final boolean saveMe(){
		// These parses only validate. Non-numeric text, or an empty spinner (position -1), throws
		// before anything is written.
		Double d=0.0;
		DatabaseHelper db = new DatabaseHelper(this);
		String s;
		try {
			s=name.getText().toString();
			s=String.valueOf(((CodedItem)grupe.get(braSpinner.getSelectedItemPosition())).code);
			d=Double.parseDouble(pric.getText().toString());
			s=String.valueOf(((CodedItem)stope.get(taxSpinner.getSelectedItemPosition())).code);
			// Optional fields are defaulted to 0 in the form itself.
			if (konz.getText().toString().compareTo("")==0)
				konz.setText("0");
			if (ambal.getText().toString().compareTo("")==0)
				ambal.setText("0");
			d=Double.parseDouble(konz.getText().toString());
			d=Double.parseDouble(ambal.getText().toString());
			// In case updating existing one saving it
			if (artikl>-1){
				String[] fields=new String[6];
				fields[0]="naziv";
				fields[1]="grupa";
				fields[2]="cijena";
				fields[3]="stopa";
				fields[4]="potrosnja";
				fields[5]="ambalaza";
				String[] values=new String[6];
				values[0]=name.getText().toString();
				values[1]=String.valueOf(((CodedItem)grupe.get(braSpinner.getSelectedItemPosition())).code);
				// Values are re-parsed so they are stored in Double form, for example "12" becomes
				// "12.0".
				values[2]=String.valueOf(Double.parseDouble(pric.getText().toString()));
				values[3]=String.valueOf(((CodedItem)stope.get(taxSpinner.getSelectedItemPosition())).code);
				values[4]=String.valueOf(Double.parseDouble(konz.getText().toString()));
				values[5]=String.valueOf(Double.parseDouble(ambal.getText().toString()));

				db.updateRows(fields, values, new String[]{String.valueOf(artikl)}, "artikli", "artikl=?");
				// Returns to add mode, so a further save would insert.
				artikl=-1;
			} else {
				// In case adding new one saveing...
				// remebering table counter by increment. so making new unic key.
				int newKey=0;
				// The new key is the current maximum plus one, for example 41 becomes 42.
				newKey = db.queryCount("SELECT MAX(artikl) FROM artikli");
				newKey++;
				db.insertRows("artikli",
						new String[]{"artikl", "naziv",
								"grupa", "cijena", "stopa", "potrosnja",
								"ambalaza"},
						new String[]{String.valueOf(newKey), name.getText().toString(),
								String.valueOf(((CodedItem)grupe.get(braSpinner.getSelectedItemPosition())).code),
								String.valueOf(Double.parseDouble(pric.getText().toString())),
								String.valueOf(((CodedItem)stope.get(taxSpinner.getSelectedItemPosition())).code),
								String.valueOf(Double.parseDouble(konz.getText().toString())),
								String.valueOf(Double.parseDouble(ambal.getText().toString()))});
			}
			clearInputs();
			Toast.makeText(Artikl.this, "Artikl je zapisan.", Toast.LENGTH_LONG).show();
			return true;
		}catch(Exception ex){
			showMsg(ex.toString());
			return false;
		}
		finally {
			db.close();
		}
	}
	// This method deletes aricle from database
	public final void deleteMe() {
		Boolean deleted = false;

		DatabaseHelper db = new DatabaseHelper(this);
		try {
			// if updateing article deleting.
			if (artikl>-1){
				db.deleteRows("artikli", new String[]{String.valueOf(artikl)},"artikl=?");
				deleted = true;
				clearInputs();
			} else {
				Toast.makeText(Artikl.this, "Morate prvo odabrati artikl za brisanje.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception ex){
			deleted = false;
			showMsg(ex.toString());
		}
		finally {
			// The toast shows only when the delete ran without throwing.
			if (deleted) {
				Toast.makeText(Artikl.this, "Artikl je obrisan.", Toast.LENGTH_LONG).show();
			}
			db.close();
		}
	}

	// logic for Delete button for artikl(article)
	public void btnBrisi_Click(View v) {
		try{
			// In add mode artikl is -1. deleteMe then deletes nothing and asks the user to pick an
			// article, and the activity still finishes.
			if (isArticleUsed(String.valueOf(artikl))) {
				DialogUtils.showMessage(Artikl.this, "Brisanje", "BRISANJE NIJE DOZVOLJENO. Artikl se koristi. Postavite ga kao neaktivnog");
			} else {
				deleteMe();
				finish();
			}
		} catch(Exception ex){
			showMsg(ex.toString());
		}
	}
	// logic for Add button for artikl(article)
	public void btnDodaj_Click(View v) {
		try{
			if (checkInputs())
			{
				// saveMe shows its own errors, and the activity then stays open with the input.
				if (!saveMe()) return;
				clearInputs();
				finish();
			}
		} catch(Exception ex){
			showMsg(ex.toString());
		}
	}
	// logic for Give up button for artikl(article)
	public void btnOdustani_Click(View v) {
		finish();
	}
}
