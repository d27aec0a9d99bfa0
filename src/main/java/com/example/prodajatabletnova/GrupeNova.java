/*
 * Edit form for a single product group. When opened with an int extra "sifra", it loads that
 * group's name so the group can be renamed or deleted; without the extra the default -1 means a
 * new group is added. Deletion is refused while any artikli row still refers to the group, and
 * both saving and deleting reset FiscalUtils.cachedGroups to null.
 */
package com.example.prodajatabletnova;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseActivity;

import app.ui.DialogUtils;

import util.InputValidator;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;

public class GrupeNova extends BaseActivity {

	public Button btnAdd;
	public Button btnDelete;
	public Button btnCancel;
	public EditText inName;
	/**
	 * -1 means a new group, and any value above -1 is the grupa_id being edited.
	 */
	public int groupId = -1; 

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grupe_nova);

		this.inName = (EditText)findViewById(R.id.gruNazivAdd);
		this.btnAdd = (Button)findViewById(R.id.btnAdd);
		this.btnDelete = (Button)findViewById(R.id.btnBrisi);
		this.btnCancel = (Button)findViewById(R.id.btnOdustani);
		this.btnAdd.setBackgroundResource(R.drawable.keypad1);
		this.btnDelete.setBackgroundResource(R.drawable.keypadclear1);
		this.btnCancel.setBackgroundResource(R.drawable.keypadresult1);
		groupId=getIntent().getIntExtra("sifra", -1);
		if(groupId>-1)
		{
			inName.setText("");
	  		DatabaseHelper db=new DatabaseHelper(this);
	  		Cursor cur=null;
	        try {
	        	String selectQuery="SELECT naziv FROM grupa WHERE grupa_id=" + String.valueOf(groupId);
	  	      	cur=db.rawQuery2(selectQuery);
					if(cur!=null)
					{
						// If no row has that id, moveToFirst fails and the column read throws,
						// which the catch shows as an error dialog.
						cur.moveToFirst();
			  			inName.setText(cur.getString(cur.getColumnIndexOrThrow("naziv")));
					}
	        } catch(Exception e) {
	        	showError(e.toString());
	        }
	    	if(cur!=null) cur.close();
	    	db.close();
		}
	}

	public void btnDodaj_Click(View v) {
		try {
			 Boolean isValid = true;
			 // A compareText result of 0 against "" marks an empty name, which blocks the save and
			 // keeps the screen open.
			 if(InputValidator.compareText(inName,"")==0) {
                 isValid =false;
				 Toast.makeText(this, "Polje <Naziv grupe> je obavezno!", Toast.LENGTH_LONG).show();
			 }
			 // The screen closes only when saveGroup reports that the write succeeded.
			 if(isValid && saveGroup())
		     {
 		       finish();
		     }
		} catch(Exception e) {
			showError(e.toString());
		}
	}

	public void btnOdustani_Click(View v) {
	    finish();
		}

	public void btnBrisi_Click(View v) {
		try {
			if(groupId>-1){
				// Deletion goes ahead only when no article uses the group; for a new group, with
				// groupId -1, the button does nothing.
				if(!isGroupInUse(String.valueOf(groupId))) {
					deleteGroup();
					finish();
				}
				else
					DialogUtils.showMessage(this, "Brisanje šifre", "BRISANJE NIJE DOZVOLJENO. Grupa se koristi.");
			}
		} catch(Exception e) {
			showError(e.toString());
		}
	}
	
	/**
	 * Shows the given text in a plain dialog titled Zapis; callers pass exception text.
	 */
	public final void showError(String error) {
		Dialog d=new Dialog(this);
		d.setTitle("Zapis");
		TextView tv=new TextView(this);
		tv.setText(error);
		d.setContentView(tv);
		d.show();		
	}
	
	/**
	 * Returns false when the save failed and the error was shown, so the screen stays open.
	 */
	public final boolean saveGroup() {
		// Every group change clears FiscalUtils.cachedGroups before writing.
		FiscalUtils.cachedGroups=null;
		// save data
		DatabaseHelper db=new DatabaseHelper(this);

		try {
			String name = inName.getText().toString();

			// An existing group is updated by grupa_id, otherwise a new row is inserted with only
			// naziv.
			if(groupId>-1)
			{
				db.updateRows(new String[]{"naziv"}, 
						new String[]{name},
						new String[]{String.valueOf(groupId)},
						"grupa",
						"grupa_id=?");				
				// After this reset, another save on the same instance would insert instead of
				// update; btnDodaj_Click finishes the screen right after a successful save.
				groupId = -1;
			}
			else
			{
				db.insertRows("grupa", 
						new String[]{"naziv"}, 
						new String[]{name});
			}
			Toast.makeText(this, "Podatak je zapisan.", Toast.LENGTH_SHORT).show();
			return true;
		}catch(Exception e)
		{
			showError(e.toString());
			return false;
		} finally
		{
			db.close();
		}
	}
	
	public final void deleteGroup() {
		  //brisi
		if(this.groupId>-1) {
			FiscalUtils.cachedGroups=null;
			DatabaseHelper db=new DatabaseHelper(this);
			// Rows are deleted by grupa_id without a fresh use check, because btnBrisi_Click calls
			// isGroupInUse first.
			db.deleteRows("grupa", 
					new String[]{String.valueOf(groupId)}, 
					"grupa_id=?");
			inName.setText("");
			db.close();
		}
		else
			Toast.makeText(this, "Nepostojeća grupa", Toast.LENGTH_SHORT).show();
	}

	public final boolean isGroupInUse(String id) {
		boolean isInUse = false;
		DatabaseHelper db=new DatabaseHelper(this);
		// Any artikli row whose grupa equals the id counts as use, and only the row count is
		// checked.
		Cursor cur = db.query2("artikli",
				new String[]{"artikl"}, 
				new String[] {id}, 
				"grupa = ?");
		if(cur.getCount()>0){
			isInUse=true;
		}
		cur.close();
		db.close();
		return isInUse;
	  }
}
