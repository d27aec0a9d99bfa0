package com.example.prodajatabletnova;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.handlers.ArtiklItem;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import server.StandInServers;

/** Jobs 4 (new receipt) and 5 (receipt search, later fiscalization, storno), driven from the screens. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    Context app;

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        FiscalUtils.cachedGroups = null;
        FiscalUtils.pendingList = null;
        FiscalUtils.attemptCount = 0;
        FiscalUtils.isVerified = true;
        FiscalUtils.fiscalEnabled = false;
        DatabaseHelper.cache = null;
        // a logged-in user (as LoginClickListener stores it) and a Bluetooth printer type
        app.getSharedPreferences("NetPlusReg", 0).edit().putInt("ActivKor", 1).putString("PrinterTip", "1").commit();
    }

    @Test
    public void newReceiptFromMenuIsSavedFiscalizedShownAndPrinted() {
        new DatabaseHelper(app).insertRows("partneri", new String[]{"naziv", "oib"}, new String[]{"KUPAC d.o.o.", "12345678903"});
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        System.err.println("T main "+System.currentTimeMillis());
        click(main.findViewById(R.id.android_list), 0);
        RacunArtikli ra = next(main, RacunArtikli.class).get();
        assertEquals("1", ra.txtBrojRacuna.getText().toString());

        System.err.println("T ra "+System.currentTimeMillis());
        Spinner groups = ra.findViewById(R.id.spinnerGrupe);
        assertEquals(2, groups.getCount());
        groups.setSelection(1);
        idle();
        assertEquals(0, ra.listArtikli.getCount());
        groups.setSelection(0);
        idle();
        assertEquals(13, ra.listArtikli.getCount());

        idle();
        SearchView search = (SearchView) ((android.widget.Toolbar) ra.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView();
        search.setQuery("pivo", false);
        assertEquals(2, ra.listArtikli.getCount());
        click(ra.listArtikli, 0);                     // PIVO KARLOVAČKO 12,00
        click(ra.listArtikli, 0);                     // same article again: quantity 2
        search.setQuery("", false);
        click(ra.listArtikli, indexOf(ra.listArtikli, "KRUH BIJELI"));
        click(ra.listArtikli, indexOf(ra.listArtikli, "COCA COLA 0.5 L"));
        assertEquals("41,50 EUR", ra.racUkupno.getText().toString());
        click(ra.itemList, 2);                        // a tap on an item removes it
        assertEquals(2, ra.itemList.getCount());
        assertEquals("32,50 EUR", ra.racUkupno.getText().toString());
        ra.btnZapisRac.performClick();

        System.err.println("T racun "+System.currentTimeMillis());
        ActivityController<Racun> rc = next(ra, Racun.class);
        Racun racun = rc.get();
        assertEquals("1", racun.receiptNumberView.getText().toString());
        click(racun.itemsList, 1);                    // KRUH BIJELI into the edit fields
        racun.quantityView.setText("3");
        racun.discountView.setText("10");
        racun.saveButton.performClick();
        assertEquals("46,95 EUR", racun.totalView.getText().toString());   // 24,00 + 3 x 8,50 - 10 %

        shadowOf(racun).clickMenuItem(R.id.dodaj_kupca);
        Partneri partneri = next(racun, Partneri.class).get();
        click(partneri.lvPartner, 0);
        assertTrue(partneri.isFinishing());
        rc.pause().resume();
        racun.paymentSpinner.setSelection(1);         // KARTICE
        idle();

        racun.findViewById(R.id.btnZapisRac).performClick();
        System.err.println("T save "+System.currentTimeMillis());
        waitFor(racun::isFinishing);
        System.err.println("T saved "+System.currentTimeMillis());
        RacunPregled pregled = next(racun, RacunPregled.class).get();
        String jir = text(pregled, R.id.pregJIR);
        assertFalse(jir.isEmpty());
        assertEquals("1/PRO1/1", text(pregled, R.id.pregBroj));
        assertEquals("KARTICE", text(pregled, R.id.pregPlacanje));
        assertEquals("KUPAC d.o.o.", text(pregled, R.id.pregKupac));
        assertEquals("46,95 EUR", text(pregled, R.id.pregUkupno));
        assertEquals(jir + "|" + YEAR + "|2|1", row("SELECT jir, godina, placanje, partner FROM racuni WHERE racun=1"));
        assertEquals("PIVO KARLOVAČKO|2.0|24.0|0.0;KRUH BIJELI|3.0|22.95|10.0",
                row("SELECT group_concat(naziv||'|'||kolicina||'|'||iznos||'|'||popust, ';') FROM stavke"));

        pregled.findViewById(R.id.pregIspis).performClick();
        Intent print = shadowOf(pregled).getNextStartedActivity();
        assertEquals(BlueToothPrint.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("tekst").contains("JIR: " + jir));
    }

    @Test
    public void searchFiscalizesLaterOpensAndCancelsByStorno() {
        receipt(1, "");                               // racun_id 1: not fiscalized
        receipt(2, "JIR-2");
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        click(main.findViewById(R.id.android_list), 1);
        RacunPretrazivanje rp = next(main, RacunPretrazivanje.class).get();
        assertEquals(1, rp.lsRacuni.getCount());
        rp.findViewById(R.id.btnRPSve).performClick();
        assertEquals(2, rp.lsRacuni.getCount());
        rp.findViewById(R.id.btnRPNe).performClick();
        assertEquals(1, rp.lsRacuni.getCount());

        rp.findViewById(R.id.btnRPFis).performClick();
        waitFor(() -> !RacunPretrazivanje.progressDialog.isShowing());
        assertEquals(0, rp.lsRacuni.getCount());
        String jir = row("SELECT jir FROM racuni WHERE racun_id=1");
        assertFalse(jir.isEmpty());

        rp.findViewById(R.id.btnRPSve).performClick();
        click(rp.lsRacuni, 1);                        // newest first: racun_id 2, then 1
        RacunPregled pregled = next(rp, RacunPregled.class).get();
        assertEquals(jir, text(pregled, R.id.pregJIR));
        Button storno = pregled.findViewById(R.id.pregStorno);
        assertEquals(android.view.View.VISIBLE, storno.getVisibility());
        storno.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> !RacunPregled.progressDialog.isShowing());

        // a new, fiscalized receipt with the next number; the screen shows it and offers no storno of it
        assertEquals("3|M|" + YEAR, row("SELECT racun, vrsta, godina FROM racuni WHERE racun_id=3"));
        assertFalse(row("SELECT jir FROM racuni WHERE racun_id=3").isEmpty());
        assertEquals(3, pregled.receiptId);
        assertEquals("3/PRO1/1", text(pregled, R.id.pregBroj));
        assertEquals(android.view.View.GONE, storno.getVisibility());
        // quantities and amounts negated, prices and discount rate kept, item by item
        assertEquals("2", row("SELECT count(*) FROM stavke s JOIN stavke o ON o.racun_id=1 AND o.stavka=s.stavka "
                + "WHERE s.racun_id=3 AND s.artikl=o.artikl AND s.naziv=o.naziv AND s.kolicina=-o.kolicina AND s.iznos=-o.iznos "
                + "AND s.iznos_v=-o.iznos_v AND s.popustiznos=-o.popustiznos AND s.pdv=-o.pdv AND s.potrosnja=-o.potrosnja "
                + "AND s.neoporezivo=-o.neoporezivo AND s.cijena=o.cijena AND s.cijena_v=o.cijena_v AND s.popust=o.popust "
                + "AND s.cijena_bp=o.cijena_bp AND o.kolicina>0"));
        assertEquals("-34.95", row("SELECT sum(iznos) FROM stavke WHERE racun_id=3"));
    }

    @Test
    public void failedSave() {
        Racun racun = null;
        FiscalUtils.defaultYear = YEAR;
        RacunArtikli ra = Robolectric.buildActivity(RacunArtikli.class).setup().get();
        click(ra.listArtikli, 0);
        new DatabaseHelper(app).deleteRows("artikli", new String[0], "");
        ra.btnZapisRac.performClick();
        racun = next(ra, Racun.class).get();
        racun.findViewById(R.id.btnZapisRac).performClick();
        waitFor(racun::isFinishing);
        System.err.println("DIALOG " + ShadowDialog.getLatestDialog() + " " + shadowOf(racun).getNextStartedActivity() + " " + Racun.progressDialog.isShowing() + " " + row("SELECT * FROM racuni"));
    }

    /** Precondition data: receipt number n of this year with two items (one discounted, one with excise). */
    void receipt(int n, String jir) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertRows("racuni", new String[]{"racun", "datum", "godina", "vrsta", "korisnik", "prostor", "uredjaj", "zki", "jir", "placanje", "partner"},
                new String[]{"" + n, "" + System.currentTimeMillis(), YEAR, "M", "1", "PRO1", "1", jir.isEmpty() ? "" : "ZKI", jir, "1", "0"});
        String[] cols = {"racun_id", "stavka", "artikl", "naziv", "kolicina", "cijena", "iznos", "cijena_v", "iznos_v", "popust", "popustiznos", "pdv", "potrosnja", "neoporezivo", "cijena_bp"};
        db.insertRows("stavke", cols, new String[]{"" + n, "1", "1", "KRUH BIJELI", "3", "7.65", "22.95", "7.29", "21.86", "10", "2.55", "1.09", "0", "0", "8.5"});
        db.insertRows("stavke", cols, new String[]{"" + n, "2", "4", "PIVO KARLOVAČKO", "1", "12", "12", "9.37", "9.37", "0", "0", "2.35", "0.28", "0", "12"});
    }

    // ---------------------------------------------------------------- helpers

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (((ArtiklItem) list.getItemAtPosition(i)).name.equals(name)) return i;
        throw new AssertionError(name);
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String row(String sql) {
        DatabaseHelper db = new DatabaseHelper(app);
        Cursor c = db.rawQuery2(sql);
        StringBuilder out = new StringBuilder();
        if (c.moveToFirst())
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
        c.close();
        db.close();
        return out.toString();
    }
}
