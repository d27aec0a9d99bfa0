/*
 * Opens the SQLite database bazaNP at schema version 33, builds its twelve tables and one view,
 * and fills a new database with starter rows: tax rates, payment types, groups, articles, an
 * administrator, a company and a business space. The other methods wrap single statements.
 * deleteRows, updateRows, insertRows and queryCount each open the database, run one statement and
 * close it. query2 and rawQuery2 instead return a Cursor whose database stays open, so the caller
 * closes the Cursor and then the helper. onUpgrade reruns onCreate, which leaves existing tables
 * untouched.
 */
package app.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static ArrayList cache;

    /**
     * The version 33 is compared with the number stored in the file: no file runs onCreate, and a
     * lower stored number runs onUpgrade. The check happens on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DatabaseHelper(Context c) {
        super(c, "bazaNP", null, 33);
    }

    /**
     * Arguments come as table, where arguments, where clause, which is not the order
     * SQLiteDatabase.delete takes, so the call passes the last two in swapped positions; a null
     * where clause removes every row of the table.
     */
    public final void deleteRows(String s, String[] s1, String s2) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        sqlitedatabase.delete(s, s2, s1);
        sqlitedatabase.close();
    }

    /**
     * Sets column as[i] to as1[i] on the rows of table s that match where clause s1 with arguments
     * as2. as1 must hold at least as many entries as as. The text "null" becomes SQL NULL, so a
     * real value spelled null can't be stored; for example columns {"utrzak"} with values {"null"}
     * clears utrzak on the matched rows.
     */
    public final void updateRows(String as[], String as1[], String as2[], String s, String s1) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        // A null element in as1 throws NullPointerException from compareTo, so callers pass the
        // text "null" instead.
        for (int i = 0; i < as.length; i++)
            if (as1[i].compareTo("null") == 0)
                contentvalues.putNull(as[i]);
            else
                contentvalues.put(as[i], as1[i]);

        // The count of changed rows that update returns is dropped, so a where clause that matches
        // nothing goes unnoticed.
        sqlitedatabase.update(s, contentvalues, s1, as2);
        sqlitedatabase.close();
    }

    /**
     * Runs s as a one-value query and returns that value cut to int. Any exception, such as bad
     * SQL or a query returning no row, yields 0, so callers can't tell a failure from a real 0. A
     * MAX over no rows gives NULL, which simpleQueryForLong reads as 0.
     */
    public final int queryCount(String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        int i;
        // try-with-resources closes the statement after the block, on both the success and the
        // failure path.
        try (SQLiteStatement sqlitestatement = sqlitedatabase.compileStatement(s)) {
            i = (int) sqlitestatement.simpleQueryForLong();
            sqlitedatabase.close();
        } catch (Exception exception) {
            sqlitedatabase.close();
            return 0;
        }
        return i;
    }

    /**
     * Arguments are table, columns, where arguments, where clause. The empty group, having and
     * order strings count as absent, so rows come back in no set order. The returned Cursor keeps
     * the database open, and the caller must close it.
     */
    public final Cursor query2(String s, String as[], String as1[], String s1) {
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        return sqlitedatabase.query(s, as, s1, as1, "", "", "");
    }

    /**
     * Runs s with no bind arguments, so every value must already be written into the SQL text; the
     * caller closes the Cursor.
     */
    public final Cursor rawQuery2(String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        return sqlitedatabase.rawQuery(s, null);
    }

    /**
     * Inserts one row into table s with column as[i] set to the text as1[i]; INTEGER and FLOAT
     * columns convert numeric text through SQLite type affinity. insert reports a failed row by
     * returning -1 rather than throwing, and that result is ignored, so a failed insert is silent.
     */
    public final void insertRows(String s, String as[], String as1[]) {
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = getReadableDatabase();
        try {
            ContentValues contentvalues = new ContentValues();
            for (int i = 0; i < as.length; i++)
                contentvalues.put(as[i], as1[i]);

            sqlitedatabase.insert(s, null, contentvalues);
        }
        catch (RuntimeException e) {
            // The return still passes through finally, so the database is closed whether the
            // insert succeeds or throws.
            return;
        }
        finally {
            sqlitedatabase.close();
        }
    }

    /**
     * Every statement uses IF NOT EXISTS, so rerunning it from onUpgrade creates only the tables
     * missing from an older file. A column added here to an existing table's definition will not
     * reach a database that already has that table.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS artikli (artikl INTEGER PRIMARY KEY , naziv TEXT, cijena FLOAT, stopa FLOAT, potrosnja FLOAT, cijena_v FLOAT, grupa TEXT, ambalaza FLOAT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS korisnici (korisnik INTEGER PRIMARY KEY AUTOINCREMENT, imeprezime TEXT, lozinka TEXT, OIB TEXT) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS racuni (racun_id INTEGER PRIMARY KEY AUTOINCREMENT , vrsta TEXT, godina INTEGER, racun INTEGER, datum INTEGER, korisnik INTEGER, prostor TEXT, uredjaj TEXT, zki TEXT, jir TEXT, utrzak TEXT, placanje INTEGER, partner INTEGER)");
        // stavke rows are keyed by the pair racun_id and stavka, so a line number can repeat
        // across receipts but not within one.
        db.execSQL("CREATE TABLE IF NOT EXISTS stavke (racun_id INTEGER NOT NULL , stavka INTEGER NOT NULL, artikl INTEGER, naziv TEXT, kolicina FLOAT, cijena FLOAT, iznos FLOAT, cijena_v FLOAT, iznos_v FLOAT, popust FLOAT, popustiznos FLOAT, pdv FLOAT, potrosnja FLOAT, neoporezivo FLOAT, cijena_bp FLOAT, PRIMARY KEY (racun_id,stavka))");
        db.execSQL("CREATE TABLE IF NOT EXISTS prostori (prostor_id INTEGER PRIMARY KEY AUTOINCREMENT , prostor TEXT, uredjaj TEXT, lozinka TEXT, adresa TEXT, kbroj TEXT, kbrojdod TEXT, posta TEXT, mjesto TEXT, opcina TEXT, datum INTEGER, radno_vrijeme TEXT, posebni_tip TEXT, namjena TEXT, zatvoren BOOLEAN, registriran BOOLEAN)");
        db.execSQL("CREATE TABLE IF NOT EXISTS utrzak (utrzak_id INTEGER PRIMARY KEY AUTOINCREMENT , utrzak INTEGER, godina INTEGER, datum INTEGER, do_datuma INTEGER, korisnik INTEGER, vrijeme INTEGER, donos FLOAT, prijenos FLOAT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS porez (porez_id INTEGER PRIMARY KEY , naziv TEXT, stopa FLOAT, neoporezivo BOOLEAN)");
        db.execSQL("CREATE TABLE IF NOT EXISTS grupa (grupa_id INTEGER PRIMARY KEY , naziv TEXT, podgrupa INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS placanja (placanje_id INTEGER PRIMARY KEY , naziv TEXT, oznaka TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS partneri (partner_id INTEGER PRIMARY KEY AUTOINCREMENT , naziv TEXT, oib TEXT, adresa TEXT, mjesto TEXT, drzava TEXT, telefon TEXT, kontakt TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS poduzece (pod_id INTEGER PRIMARY KEY AUTOINCREMENT , naziv TEXT, oib TEXT, adresa TEXT, mjesto TEXT, vrsta TEXT, oznaka TEXT, dodatno TEXT, ntpem TEXT, ntp TEXT, ntp_hash TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ostaloth (cert_id INTEGER PRIMARY KEY, naziv TEXT, dod TEXT, prijenos BLOB)");
        // The view renames korisnik to _id, the column name Android's CursorAdapter needs to list
        // rows.
        db.execSQL("CREATE VIEW IF NOT EXISTS viewKorisnici AS SELECT korisnici.korisnik AS _id, korisnici.imeprezime, korisnici.lozinka, korisnici.OIB FROM korisnici");
        // The rows below seed a new database only; an upgraded one (version above 0) keeps its own.
        if (db.getVersion() > 0)
            return;
        // One ContentValues is reused per table: each put replaces the same key, so every insert
        // carries only the current row's values. A fresh object starts each new table so columns
        // from the previous table don't carry over.
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("porez_id", 1);
        contentvalues.put("naziv", "Porez 25%");
        contentvalues.put("stopa", 25);
        contentvalues.put("neoporezivo", Boolean.valueOf(false));
        // The second argument is consulted only when the values are empty, which never happens in
        // these inserts.
        db.insert("porez", "porez_id", contentvalues);
        contentvalues.put("porez_id", 2);
        contentvalues.put("naziv", "Porez 5%");
        contentvalues.put("stopa", 5);
        contentvalues.put("neoporezivo", Boolean.valueOf(false));
        db.insert("porez", "porez_id", contentvalues);
        contentvalues.put("porez_id", 3);
        contentvalues.put("naziv", "Porez 10%");
        contentvalues.put("stopa", 10);
        contentvalues.put("neoporezivo", Boolean.valueOf(false));
        db.insert("porez", "porez_id", contentvalues);
        contentvalues.put("porez_id", 4);
        contentvalues.put("naziv", "Porez 0%");
        contentvalues.put("stopa", 0);
        contentvalues.put("neoporezivo", Boolean.valueOf(false));
        db.insert("porez", "porez_id", contentvalues);
        contentvalues.put("porez_id", 5);
        contentvalues.put("naziv", "Nema PDV-a");
        contentvalues.put("stopa", 0);
        contentvalues.put("neoporezivo", Boolean.valueOf(true));
        db.insert("porez", "porez_id", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("placanje_id", 1);
        contentvalues.put("naziv", "NOVČANICE, KOVANICE");
        contentvalues.put("oznaka", "G");
        db.insert("placanja", "placanje_id", contentvalues);
        contentvalues.put("placanje_id", 2);
        contentvalues.put("naziv", "KARTICE");
        contentvalues.put("oznaka", "K");
        db.insert("placanja", "placanje_id", contentvalues);
        contentvalues.put("placanje_id", 3);
        contentvalues.put("naziv", "ČEKOVI");
        contentvalues.put("oznaka", "C");
        db.insert("placanja", "placanje_id", contentvalues);
        contentvalues.put("placanje_id", 4);
        contentvalues.put("naziv", "TRANSAKCIJSKI RAČUN");
        contentvalues.put("oznaka", "T");
        db.insert("placanja", "placanje_id", contentvalues);
        contentvalues.put("placanje_id", 5);
        contentvalues.put("naziv", "OSTALO");
        contentvalues.put("oznaka", "O");
        db.insert("placanja", "placanje_id", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("grupa_id", 1);
        contentvalues.put("naziv", "ROBA");
        contentvalues.put("podgrupa", 0);
        db.insert("grupa", "grupa_id", contentvalues);
        contentvalues.put("grupa_id", 2);
        contentvalues.put("naziv", "USLUGA");
        contentvalues.put("podgrupa", 0);
        db.insert("grupa", "grupa_id", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("artikl", 1);
        contentvalues.put("naziv", "KRUH BIJELI");
        contentvalues.put("cijena", Double.valueOf(8.5D));
        contentvalues.put("stopa", 2);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 2);
        contentvalues.put("naziv", "PECIVO");
        contentvalues.put("cijena", Double.valueOf(2.5D));
        contentvalues.put("stopa", 4);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 3);
        contentvalues.put("naziv", "COCA COLA 0.5 L");
        // Whole-number prices such as 9 go into the FLOAT cijena column, whose REAL affinity
        // stores them as 9.0.
        contentvalues.put("cijena", Integer.valueOf(9));
        contentvalues.put("stopa", 1);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.5D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 4);
        contentvalues.put("naziv", "PIVO KARLOVAČKO");
        contentvalues.put("cijena", Integer.valueOf(12));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(3D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 5);
        contentvalues.put("naziv", "MARLBORO CRVENI");
        contentvalues.put("cijena", Integer.valueOf(24));
        contentvalues.put("stopa", 1);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 6);
        contentvalues.put("naziv", "FANTA 0.5 L");
        contentvalues.put("cijena", Double.valueOf(8.5D));
        contentvalues.put("stopa", 1);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.5D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 7);
        contentvalues.put("naziv", "PIVO OŽUJSKO");
        contentvalues.put("cijena", Integer.valueOf(14));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(3D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 8);
        contentvalues.put("naziv", "KAVA CRNA");
        contentvalues.put("cijena", Integer.valueOf(5));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 9);
        contentvalues.put("naziv", "KAVA S MLIJEKOM");
        contentvalues.put("cijena", Integer.valueOf(7));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 10);
        contentvalues.put("naziv", "CAPUCCINO");
        contentvalues.put("cijena", Integer.valueOf(8));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 11);
        contentvalues.put("naziv", "KAVA MALA");
        contentvalues.put("cijena", Integer.valueOf(4));
        contentvalues.put("stopa", 3);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 12);
        contentvalues.put("naziv", "RONHILL PLAVI");
        contentvalues.put("cijena", Integer.valueOf(20));
        contentvalues.put("stopa", 1);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues.put("artikl", 13);
        contentvalues.put("naziv", "RONHILL CRVENI");
        contentvalues.put("cijena", Integer.valueOf(20));
        contentvalues.put("stopa", 1);
        contentvalues.put("potrosnja", Double.valueOf(0.0D));
        contentvalues.put("grupa", 1);
        contentvalues.put("ambalaza", Double.valueOf(0.0D));
        db.insert("artikli", "artikl", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("korisnik", 1);
        contentvalues.put("imeprezime", "ADMINISTRATOR");
        // LoginClickListener compares FiscalUtils.encryptText of the typed password with this
        // column, so the value here is matched in that encoded form.
        contentvalues.put("lozinka", "J4gP");
        contentvalues.put("OIB", "12345678912");
        db.insert("korisnici", "porez_id", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("pod_id", 1);
        contentvalues.put("naziv", "Poduzeće d.o.o.");
        // The company OIB is stored in the form FiscalUtils.encryptText returns for it.
        contentvalues.put("oib", FiscalUtils.encryptText("25565188385"));
        contentvalues.put("adresa", "Radićeva 36");
        contentvalues.put("mjesto", "11100 Mjesto");
        contentvalues.put("vrsta", 1);
        contentvalues.put("oznaka", "R1");
        db.insert("poduzece", "pod_id", contentvalues);
        contentvalues = new ContentValues();
        contentvalues.put("prostor_id", 1);
        contentvalues.put("prostor", "PRO1");
        contentvalues.put("uredjaj", "1");
        contentvalues.put("adresa", "Radićeva 36");
        contentvalues.put("posta", "11100");
        contentvalues.put("mjesto", "Mjesto");
        contentvalues.put("radno_vrijeme", "8-16, subota 9-12");
        contentvalues.put("namjena", "25565188385");
        // datum is a millisecond timestamp, the same unit Date.getTime gives for the datum values
        // EvidencijaUtrskaClickListener writes.
        contentvalues.put("datum", Long.parseLong("1364767200000"));
        db.insert("prostori", "prostor_id", contentvalues);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int old, int new_) {
        // onCreate keeps the tables that exist, adds the missing ones and seeds no rows.
        onCreate(db);
    }
}
