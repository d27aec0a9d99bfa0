/*
 * Registration screen. onCreate fills the email field and the five key boxes from the first row of
 * the poduzece table, decrypting each Base64 column through FiscalUtils. The button hands the work
 * to ClickDispatcher with mode 8. syncTask is a static handler bound to the main looper, so
 * messages posted to it from other threads run on the UI thread.
 */
package com.example.prodajatabletnova;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ClickDispatcher;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;

public class Registracija extends BaseActivity {
    public static ActionHandler syncTask;
    public static ProgressDialog progressDialog;

    public EditText txtEmail, txtRegKljuc1, txtRegKljuc2, txtRegKljuc3, txtRegKljuc4, txtRegKljuc5;
    public CheckBox chkBrisanje, chkBrisArtikli;
    public Button btnRegistracija;
    public TextView statusView;
    public String sKey; //Čuvati licencu nakon dešifriranja
    public int registrationResult = 0;
    public String details; //Dijelovi ključa za zahtjev registracije

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registracija);

        Registracija.syncTask = new ActionHandler(this, Looper.getMainLooper(), 5);
        this.txtEmail = findViewById(R.id.txtRegEmail);
        this.txtRegKljuc1 = findViewById(R.id.txtRegKljuc1);
        this.txtRegKljuc2 = findViewById(R.id.txtRegKljuc2);
        this.txtRegKljuc3 = findViewById(R.id.txtRegKljuc3);
        this.txtRegKljuc4 = findViewById(R.id.txtRegKljuc4);
        this.txtRegKljuc5 = findViewById(R.id.txtRegKljuc5);
        this.chkBrisanje = findViewById(R.id.chkBrisanje);
        this.chkBrisArtikli = findViewById(R.id.chkBrisArtikli);
        this.btnRegistracija = findViewById(R.id.btnRegistracija);
        this.statusView = findViewById(R.id.txtRegStatus);

        btnRegistracija.setOnClickListener(new ClickDispatcher(this, 8));
        //Pročitaj iz baze podataka postojeće polje poduzeće
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Cursor cursor = null;
        String sNtpem = "";
        try {
            cursor = dbHelper.rawQuery2("SELECT * FROM poduzece");
            // Only the first row is read; with an empty table every field stays blank.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sNtpem = FiscalUtils.decryptFromBase64(cursor.getString(cursor.getColumnIndexOrThrow("ntpem")));
                this.txtEmail.setText(sNtpem);
                sKey = FiscalUtils.decryptFromBase64(cursor.getString(cursor.getColumnIndexOrThrow("ntp")));
                // compareTo("") > 0 means the key is non-empty. It is split on dashes into five
                // parts, so "AB12-CD34-EF56-GH78-IJ90" fills the five boxes in order. A key with
                // fewer than five parts throws at the first missing index, and the catch below
                // stops filling the rest.
                if (sKey.compareTo("") > 0) {
                    String[] ss1 = sKey.split("\\-");
                    this.txtRegKljuc1.setText(ss1[0].trim());
                    this.txtRegKljuc2.setText(ss1[1].trim());
                    this.txtRegKljuc3.setText(ss1[2].trim());
                    this.txtRegKljuc4.setText(ss1[3].trim());
                    this.txtRegKljuc5.setText(ss1[4].trim());
                }
                FiscalUtils.decryptFromBase64(cursor.getString(cursor.getColumnIndexOrThrow("ntp_hash")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }
}
