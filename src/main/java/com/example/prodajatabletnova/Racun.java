/*
 * Shows the current receipt: its items come from the static DatabaseHelper.cache list, the next
 * receipt number from the racuni table, and payment methods in a spinner, along with the summed
 * total. onCreate only finds views and attaches listeners. onResume does the loading each time the
 * screen returns, and finishes the activity when there are no items. Saving runs a BackgroundTask
 * with code 12 on a new thread behind the static progressDialog, which onDestroy dismisses if it
 * is still showing. The customer menu item either clears FiscalUtils.selectedPartner or opens
 * Partneri.
 */
package com.example.prodajatabletnova;

import app.task.BackgroundTask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import listeners.ItemSelectedDispatcher;

import java.util.ArrayList;

import app.handlers.ReceiptEditClickListener;
import app.handlers.ReceiptItem;
import app.handlers.FiscalUtils;
import app.handlers.BluetoothListAdapter;
import app.handlers.CodedItem;
import app.handlers.DatabaseHelper;
import app.handlers.DismissDialogHandler;
import app.handlers.SpinnerItemAdapter;

public class Racun extends BaseActivity {

    /**
     * Static and replaced on every onCreate.
     */
    public static DismissDialogHandler dismissHandler;
    public DatabaseHelper database;

    public ArrayList<ReceiptItem> items;
    public int selectedArticleId;
    public TextView receiptNumberView;
    public TextView totalView;
    public double total;
    public int receiptId = 0;
    /**
     * Reset to the first payment method's code on every onResume.
     */
    public int paymentId = 1;
    public Boolean receiptSaved;
    public int selectedItemPos = -1;
    public Spinner paymentSpinner;
    /**
     * Captured on the first tap of dodaj_kupca; until then onResume cannot change the icon.
     */
    public MenuItem customerMenuItem;
  
    /**
     * The dialog is shown before the thread starts and cannot be closed by an outside touch.
     * Nothing in this class dismisses it except onDestroy.
     */
    public void btnZapisRac_click(View v) {
        Runnable runnable = new BackgroundTask(this, 12);
        progressDialog = ProgressDialog.show(this,"Zapis", "Zapis računa je u tijeku ...");
        progressDialog.setCanceledOnTouchOutside(false);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racun);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        paymentSpinner = (Spinner) findViewById(R.id.spinnerPlacanje);
        paymentSpinner.setOnItemSelectedListener(new ItemSelectedDispatcher(this, 1));


        dismissHandler = new DismissDialogHandler();

        receiptNumberView = (TextView) findViewById(R.id.racBrojRacun1);
        totalView = (TextView) findViewById(R.id.racUkupno1);
        itemsList = (ListView) findViewById(R.id.listStavke);

        Button saveReceiptButton = (Button) findViewById(R.id.btnZapisRac);
        saveReceiptButton.setBackgroundResource(R.drawable.keypad1);       
//Inserted products in lists listener       
       itemsList.setOnItemClickListener(new ItemClickDispatcher(this, 10));

       //Product details views
        nameView = (TextView) findViewById(R.id.updNaziv);
        priceView = (TextView) findViewById(R.id.updCijena);
        quantityView = (TextView) findViewById(R.id.updKolicina);
        discountView = (TextView) findViewById(R.id.updPopust);
        saveButton = (Button) findViewById(R.id.updZapis);
        deleteButton = (Button) findViewById(R.id.updObrisi);

        // One listener class handles both buttons: code 0 goes with the save button and 1 with
        // delete.
        saveButton.setOnClickListener(new ReceiptEditClickListener(this, 0));
        deleteButton.setOnClickListener(new ReceiptEditClickListener(this, 1));

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_racun, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy ()
    {
        // Dismissed only if still showing, and cleared so a later check finds no dialog. The field
        // is static, so this affects every instance.
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuArg) {
        if (menuArg.getItemId() == R.id.dodaj_kupca) {
            // Kept so onResume can update the icon after returning from Partneri.
            customerMenuItem = menuArg;
            // When selectedPartner is positive, a tap resets it to 0 and removes the icon instead of
            // opening Partneri.
            if (FiscalUtils.selectedPartner>0){
                FiscalUtils.selectedPartner=0;
                menuArg.setIcon(null);
            } else {
                Intent intent = new Intent(this, Partneri.class);
                // REORDER_TO_FRONT brings an existing Partneri instance forward instead of
                // starting a new one; izRacuna=1 is passed along with it.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("izRacuna",1);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuArg);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////Product Edit definitions//////////////////////////////////////////////
    public TextView nameView, priceView, quantityView, discountView;
    public Button saveButton, deleteButton;
    public ListView itemsList;


    public static ProgressDialog progressDialog;

    @Override

    public final void onResume() {
        super.onResume();
        try {
            if (DatabaseHelper.cache != null) {
                // Assigns the same list object, so changes made through items are also seen in
                // DatabaseHelper.cache.
                items = DatabaseHelper.cache;
                itemsList.setAdapter(new BluetoothListAdapter(this,items));
            }
            // Null items (no cache yet) count as an empty receipt.
            if (items == null || items.size()==0) {
                Toast.makeText(this, "Račun nema niti jednu stavku.", Toast.LENGTH_SHORT).show();
                // finish plus return skips the receipt-number query and the spinner setup below.
                finish();
                return;
            }
        } catch (Exception e) {
            // Any exception here is swallowed and execution continues to the query below.
            e.getMessage();
        }
        DatabaseHelper tableHelper = new DatabaseHelper(this);
        // The next number is the highest racun for FiscalUtils.defaultYear with vrsta 'M' plus
        // one, e.g. 41 becomes 42. It is only displayed here, not stored.
        int receiptNumber=tableHelper.queryCount("SELECT MAX(racun) FROM " + "racuni" + " WHERE godina="+ FiscalUtils.defaultYear + " AND vrsta='M'")+1;
        tableHelper.close();
        receiptNumberView.setText(String.valueOf(receiptNumber));

        // The payment list is loaded once into static paymentMethods and reused afterwards. Rows that
        // fail to read are skipped.
        if (FiscalUtils.paymentMethods==null) {
            FiscalUtils.paymentMethods = new ArrayList();
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            // The _id alias lets placanje_id be read back as the CodedItem code.
            Cursor cursor = dbHelper.rawQuery2("SELECT placanje_id AS _id, naziv FROM placanja");
            while (cursor.moveToNext()) {
                try {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                    FiscalUtils.paymentMethods.add(new CodedItem(id, value));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            cursor.close();
            dbHelper.close();
        }
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(FiscalUtils.paymentMethods, this, true);
        paymentSpinner.setAdapter(adapter);
        // get(0) sits outside any try, so placanja must yield at least one readable row or
        // onResume throws.
        paymentId = ((CodedItem) FiscalUtils.paymentMethods.get(0)).code;
        updateTotal();
        // Keeps the icon in step with selectedPartner. Both branches return early while
        // customerMenuItem is still null.
        if (FiscalUtils.selectedPartner>0){
            if (customerMenuItem==null)
                return;
            customerMenuItem.setIcon(R.drawable.personal);
        } else {
            if (customerMenuItem==null)
                return;
            customerMenuItem.setIcon(null);
        }
    }



    /**
     * Sums each ReceiptItem.total and shows the sum through FiscalUtils.formatNumber followed by
     * EUR, e.g. 1.50 and 2.25 give 3.75. Null items show 0, and the total field is never written.
     */
    public final void updateTotal() {

        if (items!=null) {
            double sum = 0.0;

            for (int i = 0; i < items.size(); i++) {
                sum += items.get(i).total;
            }
            totalView.setText(FiscalUtils.formatNumber(sum, true, 2) + " EUR");
        } else {
            totalView.setText(FiscalUtils.formatNumber(0.00, true, 2) + " EUR");
        }
    }
}
