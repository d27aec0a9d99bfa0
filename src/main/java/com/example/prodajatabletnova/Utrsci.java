/*
 * Lists the takings records (utrzak) of FiscalUtils.defaultYear, newest first, each with the sum
 * of item amounts over all receipts linked to it. The list is rebuilt on every resume, so new
 * takings appear after returning to this screen. A fixed first row with id 0 precedes the stored
 * ones; taps on rows go to ItemClickDispatcher mode 12, and the two buttons go to
 * UtrsciClickListener modes 0 and 1.
 */
package com.example.prodajatabletnova;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.ui.ItemClickDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.handlers.ArticleReceiptAdapter;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptRow;
import app.handlers.UtrsciClickListener;

public class Utrsci extends BaseActivity {
    public ArrayList<ReceiptRow> utrsci;
    public ListView lsUtrsci;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utrsci);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lsUtrsci = findViewById(R.id.listUtrsci);
        lsUtrsci.setOnItemClickListener(new ItemClickDispatcher(this, 12));

        Button btnUtNovi, btnUtIzlaz;

        btnUtNovi = findViewById(R.id.btnUTnovi);
        btnUtNovi.setOnClickListener(new UtrsciClickListener(this, 0));

        btnUtIzlaz = findViewById(R.id.btnUTizlaz);
        btnUtIzlaz.setOnClickListener(new UtrsciClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();

        Cursor cursor;
        DatabaseHelper dbHelper;
        StringBuilder selectQuery;

        dbHelper = new DatabaseHelper(this);
        selectQuery = new StringBuilder("SELECT  A.utrzak_id, MAX(A.utrzak) AS utrzak, MAX(A.datum) AS datum, ");
        selectQuery.append("SUM(B.iznos) AS iznos ");
        // The two LEFT JOINs keep takings without receipts and receipts without items, and SUM
        // over no values is NULL in SQL. For example, takings 5 with two receipts worth 10.00 and
        // 4.50 shows 14.50.
        selectQuery.append("FROM utrzak A LEFT JOIN racuni R ON A.utrzak_id=R.utrzak ");
        selectQuery.append("LEFT JOIN stavke B ON R.racun_id=B.racun_id ");
        selectQuery.append("WHERE A.godina=").append(FiscalUtils.defaultYear).append(" ");
        selectQuery.append("GROUP BY A.utrzak_id ");
        selectQuery.append("ORDER BY A.utrzak_id DESC");
        cursor = dbHelper.rawQuery2(selectQuery.toString());
        try {
            utrsci = new ArrayList<ReceiptRow>();
            // Added before the query rows, so this id-0 entry is always at position 0 and every
            // stored takings record comes after it.
            ReceiptRow utrzak = new ReceiptRow(0, "NOVI UTRŽAK", "(pritisnite za unos novog utrška)", 0.0, "");
            utrsci.add(utrzak);

            while (cursor.moveToNext()) {
                try {
                    int id;
                    String naziv;
                    String opis;
                    String datum;
                    double iznos;
                    Date dt;
                    long lDatum;

                    id = cursor.getInt(cursor.getColumnIndexOrThrow("utrzak_id"));
                    naziv = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("utrzak")));
                    naziv = "Utržak broj: " + naziv;
                    // datum is read as epoch milliseconds and shown as day.month.year, so a row
                    // reads "Utržak broj: 5" with "Datum utržka: " and that date.
                    lDatum = cursor.getLong(cursor.getColumnIndexOrThrow("datum"));
                    dt = new Date(lDatum);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                    datum = sdf.format(dt);
                    opis = "Datum utržka: " + datum;
                    iznos = cursor.getDouble(cursor.getColumnIndexOrThrow("iznos"));

                    utrzak = new ReceiptRow(id, naziv, opis, iznos, "");
                    utrsci.add(utrzak);
                } catch (Exception e) {
                    // A row that fails to read is skipped, and the fixed first row stays in the
                    // list.
                    e.getMessage();
                }
            }
            cursor.close();
            ArticleReceiptAdapter adapter = new ArticleReceiptAdapter(this, utrsci, 1);
            this.lsUtrsci.setAdapter(adapter);

        } catch (Exception ex1) {
            Toast.makeText(this, ex1.toString(), Toast.LENGTH_LONG).show();
        } finally {
            dbHelper.close();
        }

    }
}
