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
            if (list.getItemAtPosition(i).toString().contains(name)) return i;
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
