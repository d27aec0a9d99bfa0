/*
 * Drives the receipt flow through its screens and unit-tests the amount helpers. The main menu
 * opens the article picker RacunArtikli, which builds a receipt, and its save opens Racun for
 * quantities, discounts, partner and payment. Racun's save stores and fiscalizes the receipt and
 * opens RacunPregled for display, printing and storno. RacunPretrazivanje lists stored receipts
 * and fiscalizes the unsigned ones later. Because FiscalUtils and DatabaseHelper keep static
 * caches and flags across tests, reset clears them and stores a logged-in user before each test.
 * receipt inserts ready-made receipts for the search and storno cases.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.idle;
import static com.example.prodajatabletnova.TakingsTest.indexOf;
import static com.example.prodajatabletnova.TakingsTest.next;
import static com.example.prodajatabletnova.TakingsTest.row;
import static com.example.prodajatabletnova.TakingsTest.text;
import static com.example.prodajatabletnova.TakingsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import server.StandInServers;

/** New receipt, and receipt search, later fiscalization and storno, driven from the screens. */
@RunWith(AppTestRunner.class)
public class ReceiptTest {
    /**
     * Read once when the class loads; receipt writes it as godina, and the year assertions compare
     * stored rows to it.
     */
    static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    Context app;

    @BeforeClass
    public static void servers() {
        // The fiscal requests made by saves, later fiscalization and storno go to these servers,
        // started once for the class.
        StandInServers.start();
    }

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached groups, payment methods and database cache makes every screen reread
        // the tables a test has just changed.
        FiscalUtils.cachedGroups = null;
        FiscalUtils.paymentMethods = null;
        FiscalUtils.selectedPartner = 0;
        FiscalUtils.isVerified = true;
        // Each test starts with the certificate flag off; the later-fiscalization test turns it on
        // itself.
        FiscalUtils.fiscalEnabled = false;
        DatabaseHelper.cache = null;
        // a logged-in user (as LoginClickListener stores it) and a Bluetooth printer type
        app.getSharedPreferences("NetPlusReg", 0).edit().putInt("ActivKor", 1).putString("PrinterTip", "1").commit();
    }

    @Test
    public void newReceiptFromMenuIsSavedFiscalizedShownAndPrinted() {
        // Inserted before the receipt opens, so it is partner 1, the row the partner picker shows
        // first.
        new DatabaseHelper(app).insertRows("partneri", new String[]{"naziv", "oib"}, new String[]{"KUPAC d.o.o.", "12345678903"});
        new DatabaseHelper(app).updateRows(new String[]{"adresa"}, new String[]{"Ulica kralja Petra Krešimira IV. 136"},
                new String[]{"1"}, "poduzece", "pod_id=?");   // longer than the printer's 32 columns
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        // Menu position 0 opens a new receipt when company OIB, premises and device are all set.
        click(main.findViewById(R.id.android_list), 0);
        RacunArtikli ra = next(main, RacunArtikli.class).get();
        // With no receipts yet this year, the proposed number is 1.
        assertEquals("1", ra.txtBrojRacuna.getText().toString());

        Spinner groups = ra.findViewById(R.id.spinnerGrupe);
        // Two groups: position 1 has no articles and position 0 lists all 13.
        assertEquals(2, groups.getCount());
        groups.setSelection(1);
        // A Spinner reports a new selection through a posted callback, so the looper must run
        // before the list is counted.
        idle();
        assertEquals(0, ra.listArtikli.getCount());
        groups.setSelection(0);
        idle();
        assertEquals(13, ra.listArtikli.getCount());
        SearchView search = (SearchView) ((Toolbar) ra.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView();
        // The search query narrows the article list to the two names containing it.
        search.setQuery("pivo", false);
        assertEquals(2, ra.listArtikli.getCount());
        click(ra.listArtikli, 0);                     // PIVO KARLOVAČKO 12,00
        click(ra.listArtikli, 0);                     // same article again: quantity 2
        search.setQuery("", false);
        click(ra.listArtikli, indexOf(ra.listArtikli, "KRUH BIJELI"));
        click(ra.listArtikli, indexOf(ra.listArtikli, "COCA COLA 0.5 L"));
        // Trace: 2 × 12,00 + 8,50 + 9,00 = 41,50.
        assertEquals("41,50 EUR", ra.racUkupno.getText().toString());
        // Removing the third item, the 9,00 one, leaves 41,50 − 9,00 = 32,50.
        click(ra.itemList, 2);                        // a tap on an item removes it
        assertEquals(2, ra.itemList.getCount());
        assertEquals("32,50 EUR", ra.racUkupno.getText().toString());
        ra.btnZapisRac.performClick();

        ActivityController<Racun> rc = next(ra, Racun.class);
        Racun racun = rc.get();
        assertEquals("1", racun.receiptNumberView.getText().toString());
        // Row 1 of the receipt is KRUH BIJELI, because the second beer tap raised the first row's
        // quantity instead of adding a row.
        click(racun.itemsList, 1);                    // KRUH BIJELI into the edit fields
        racun.quantityView.setText("3");
        racun.discountView.setText("10");
        racun.saveButton.performClick();
        assertEquals("46,95 EUR", racun.totalView.getText().toString());   // 24,00 + 3 x 8,50 - 10 %

        shadowOf(racun).clickMenuItem(R.id.dodaj_kupca);
        Partneri partneri = next(racun, Partneri.class).get();
        // Tapping a partner in the picker records the choice and finishes the picker.
        click(partneri.lvPartner, 0);
        assertTrue(partneri.isFinishing());
        // Cycling Racun through pause and resume lets it take up the picked partner, which the
        // preview later shows.
        rc.pause().resume();
        racun.paymentSpinner.setSelection(1);         // KARTICE
        idle();

        racun.findViewById(R.id.btnZapisRac).performClick();
        // The save and its fiscal request complete off the test thread, so the test polls until
        // Racun finishes before looking for the preview.
        waitFor(racun::isFinishing);
        RacunPregled pregled = next(racun, RacunPregled.class).get();
        String jir = text(pregled, R.id.pregJIR);
        assertFalse(jir.isEmpty());
        // The displayed number joins receipt number, premises code and device: 1, PRO1 and 1.
        assertEquals("1/PRO1/1", text(pregled, R.id.pregBroj));
        assertEquals("KARTICE", text(pregled, R.id.pregPlacanje));
        assertEquals("KUPAC d.o.o.", text(pregled, R.id.pregKupac));
        assertEquals("46,95 EUR", text(pregled, R.id.pregUkupno));
        // Spinner position 1 is stored as placanje 2, and the picked partner as partner 1.
        assertEquals(jir + "|" + YEAR + "|2|1", row("SELECT jir, godina, placanje, partner FROM racuni WHERE racun=1"));
        // Each item's line total already includes its discount: 3 × 8,50 less 10 % is 22.95.
        assertEquals("PIVO KARLOVAČKO|2.0|24.0|0.0;KRUH BIJELI|3.0|22.95|10.0",
                row("SELECT group_concat(naziv||'|'||kolicina||'|'||iznos||'|'||popust, ';') FROM stavke"));

        pregled.findViewById(R.id.pregIspis).performClick();
        Intent print = shadowOf(pregled).getNextStartedActivity();
        assertEquals(BlueToothPrint.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("tekst").contains("JIR: " + jir));
        assertTrue(print.getStringExtra("tekst").trim().startsWith("Poduzeće d.o.o."));   // the company's name heads it
        // The address is 36 characters; the first printed line holds exactly its first 32, "Ulica
        // kralja Petra Krešimira IV.", and the rest goes to the next line instead of overflowing.
        assertTrue(print.getStringExtra("tekst").contains("\nUlica kralja Petra Krešimira IV.\n"));   // cut to the line, not pushed past it
    }

    @Test
    public void searchFiscalizesLaterOpensAndCancelsByStorno() {
        // Receipt 1 has no JIR and no ZKI; receipt 2 already carries both.
        receipt(1, "");                               // racun_id 1: not fiscalized
        receipt(2, "JIR-2");
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        click(main.findViewById(R.id.android_list), 1);
        RacunPretrazivanje rp = next(main, RacunPretrazivanje.class).get();
        // The search screen first lists one of the two receipts; the all button shows both, and
        // the unfiscalized button shows only receipt 1.
        assertEquals(1, rp.lsRacuni.getCount());
        rp.findViewById(R.id.btnRPSve).performClick();
        assertEquals(2, rp.lsRacuni.getCount());
        rp.findViewById(R.id.btnRPNe).performClick();
        assertEquals(1, rp.lsRacuni.getCount());

        // Later fiscalization runs behind a static progress dialog; once it closes, the
        // unfiscalized list is empty and receipt 1 has a JIR.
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
        // A fiscalized original receipt offers storno.
        assertEquals(View.VISIBLE, storno.getVisibility());
        storno.performClick();
        // Storno asks for confirmation; the positive button starts it, and idle plus the wait on
        // the progress dialog let the request finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> !RacunPregled.progressDialog.isShowing());

        // a new, fiscalized receipt with the next number; the screen shows it and offers no storno of it
        assertEquals("3|M|" + YEAR, row("SELECT racun, vrsta, godina FROM racuni WHERE racun_id=3"));
        // The storno copies payment method and partner from the receipt it cancels.
        assertEquals(row("SELECT placanje, partner FROM racuni WHERE racun_id=1"), row("SELECT placanje, partner FROM racuni WHERE racun_id=3"));
        assertFalse(row("SELECT jir FROM racuni WHERE racun_id=3").isEmpty());
        // The preview switches to the new storno receipt, racun_id 3, which shows as 3/PRO1/1.
        assertEquals(3, pregled.receiptId);
        assertEquals("3/PRO1/1", text(pregled, R.id.pregBroj));
        assertEquals(View.GONE, storno.getVisibility());
        // quantities and amounts negated, prices and discount rate kept, item by item
        assertEquals("2", row("SELECT count(*) FROM stavke s JOIN stavke o ON o.racun_id=1 AND o.stavka=s.stavka "
                + "WHERE s.racun_id=3 AND s.artikl=o.artikl AND s.naziv=o.naziv AND s.kolicina=-o.kolicina AND s.iznos=-o.iznos "
                + "AND s.iznos_v=-o.iznos_v AND s.popustiznos=-o.popustiznos AND s.pdv=-o.pdv AND s.potrosnja=-o.potrosnja "
                + "AND s.neoporezivo=-o.neoporezivo AND s.cijena=o.cijena AND s.cijena_v=o.cijena_v AND s.popust=o.popust "
                + "AND s.cijena_bp=o.cijena_bp AND o.kolicina>0"));
        // Trace: −(22.95 + 12) = −34.95.
        assertEquals("-34.95", row("SELECT sum(iznos) FROM stavke WHERE racun_id=3"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void taxRoundingAndFormattingOfReceiptLines() {
        // [0] unit price after discount, [1] total, [2] unit net, [3] net, [4] VAT, [5] excise, [6] packaging, [7] discount
        assertArrayEquals(new double[]{9, 18, 7.2, 14.4, 3.6, 0, 0, 2}, FiscalUtils.calculateTax(2, 10, 25, 0, 0, 10), 1e-9);
        // VAT 25 % + excise 3 %: the taxes come out of the gross amount and are split by rate
        assertArrayEquals(new double[]{12, 12, 9.37, 9.37, 2.35, 0.28, 0, 0}, FiscalUtils.calculateTax(1, 12, 25, 3, 0, 0), 1e-9);
        // packaging (0,50 a piece) is not taxed
        assertArrayEquals(new double[]{9, 18, 7.3, 14.6, 3.4, 0, 1, 0}, FiscalUtils.calculateTax(2, 9, 25, 0, 0.5, 0), 1e-9);
        // With every rate, packaging and discount at zero, net equals gross and all tax parts are
        // 0.
        assertArrayEquals(new double[]{5, 5, 5, 5, 0, 0, 0, 0}, FiscalUtils.calculateTax(1, 5, 0, 0, 0, 0), 1e-9);
        // Quantity 0 still yields the discounted unit price: 10 less 20 % is 8.
        assertEquals(8, FiscalUtils.calculateTax(0, 10, 25, 0, 0, 20)[0], 1e-9);   // no quantity: discounted unit price
        // half up on the decimal value, not on its binary approximation
        assertEquals(2.68, FiscalUtils.roundToCents(2.675), 0);
        // The same holds for 1.005, whose double times 100 falls just under 100.5.
        assertEquals(1.01, FiscalUtils.roundToCents(1.005), 0);
        // Negative amounts round away from zero, mirroring the positive case, as storno lines
        // need.
        assertEquals(-2.68, FiscalUtils.roundToCents(-2.675), 0);
        // fiscal request amounts: decimal comma, no grouping; screen amounts: Croatian grouping
        assertEquals("1234,50", FiscalUtils.formatAmount(1234.5));
        assertEquals("0,05", FiscalUtils.formatAmount(0.05));
        assertEquals("1.234,50", FiscalUtils.formatNumber(1234.5, true, 2));
        assertEquals("1234,50", FiscalUtils.formatNumber(1234.5, false, 2));
        // Zero decimals leaves no comma at all.
        assertEquals("3", FiscalUtils.formatNumber(3.0, false, 0));
    }

    @Test
    public void receiptNumbersRunPerYear() {
        DatabaseHelper db = new DatabaseHelper(app);
        String[] cols = {"racun", "godina", "vrsta"};
        // The previous year's 41 must not count: numbering follows the highest racun within
        // defaultYear, so 4 leads to 5.
        db.insertRows("racuni", cols, new String[]{"41", String.valueOf(Integer.parseInt(YEAR) - 1), "M"});
        db.insertRows("racuni", cols, new String[]{"4", YEAR, "M"});
        FiscalUtils.defaultYear = YEAR;
        RacunArtikli ra = Robolectric.buildActivity(RacunArtikli.class).setup().get();
        assertEquals("5", ra.txtBrojRacuna.getText().toString());
        click(ra.listArtikli, 0);
        ra.btnZapisRac.performClick();
        Racun racun = next(ra, Racun.class).get();
        assertEquals("5", racun.receiptNumberView.getText().toString());
        racun.findViewById(R.id.btnZapisRac).performClick();
        waitFor(racun::isFinishing);
        // Two rows were seeded, so the new receipt is racun_id 3, with number 5 in YEAR.
        assertEquals("3|5|" + YEAR, row("SELECT racun_id, racun, godina FROM racuni ORDER BY racun_id DESC"));
        // a new year starts again at 1
        FiscalUtils.defaultYear = String.valueOf(Integer.parseInt(YEAR) + 1);
        ra = Robolectric.buildActivity(RacunArtikli.class).setup().get();
        assertEquals("1", ra.txtBrojRacuna.getText().toString());
    }

    @Test
    public void newReceiptNeedsCompanyPremisesAndDevice() {
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        ListView menu = main.findViewById(R.id.android_list);
        // The values are saved so each precondition can be cleared alone and restored before the
        // next check.
        String oib = FiscalUtils.taxNumber, space = FiscalUtils.defaultSpace;
        FiscalUtils.taxNumber = "";
        // Each missing value refuses the menu tap with its toast and starts no activity.
        assertRefused(main, menu, "Morate unijeti OIB pravne/fizičke osobe.");
        FiscalUtils.taxNumber = oib;
        FiscalUtils.defaultSpace = "";
        assertRefused(main, menu, "Morate prijaviti poslovni prostor.");
        FiscalUtils.defaultSpace = space;
        FiscalUtils.defaultDevice = "";
        assertRefused(main, menu, "Morate prijaviti naplatni uređaj.");
        // defaultDevice was overwritten, so a known value is set in place of restoring the old
        // one.
        FiscalUtils.defaultDevice = "1";
        new DatabaseHelper(app).deleteRows("grupa", null, null);   // no groups yet: the picker opens, empty
        click(menu, 0);
        assertEquals(0, next(main, RacunArtikli.class).get().listArtikli.getCount());
    }

    @Test
    public void validationsStopASave() {
        FiscalUtils.defaultYear = YEAR;
        RacunArtikli ra = Robolectric.buildActivity(RacunArtikli.class).setup().get();
        // With no items, RacunArtikli refuses the save and opens nothing.
        ra.btnZapisRac.performClick();                // nothing added
        assertEquals("Morate unijeti barem jednu stavku", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ra).getNextStartedActivity());
        click(ra.listArtikli, 0);
        // An item added and removed still lets RacunArtikli open Racun, which then refuses its
        // empty receipt and finishes.
        click(ra.itemList, 0);                        // added and removed again
        ra.btnZapisRac.performClick();
        Racun racun = next(ra, Racun.class).get();
        assertEquals("Račun nema niti jednu stavku.", ShadowToast.getTextOfLatestToast());
        assertTrue(racun.isFinishing());

        click(ra.listArtikli, 0);                     // CAPUCCINO 8,00
        click(ra.listArtikli, 1);                     // COCA COLA 0.5 L 9,00
        ra.btnZapisRac.performClick();
        racun = next(ra, Racun.class).get();
        // Save and delete in Racun need a row picked first; without one they only toast.
        racun.saveButton.performClick();
        assertEquals("Morate prvo odabrati stavku za promjenu.", ShadowToast.getTextOfLatestToast());
        racun.deleteButton.performClick();
        assertEquals("Morate prvo odabrati stavku za brisanje.", ShadowToast.getTextOfLatestToast());
        click(racun.itemsList, 0);
        racun.priceView.setText("10");
        racun.discountView.setText("50");             // a changed price drops the discount
        racun.saveButton.performClick();
        // Trace: the picked item now costs 10,00 with no discount, plus 9,00, giving 19,00.
        assertEquals("19,00 EUR", racun.totalView.getText().toString());
        assertEquals(0.0, racun.items.get(0).discount, 0);
        click(racun.itemsList, 0);
        racun.quantityView.setText("0");              // quantity 0 removes the item
        racun.saveButton.performClick();
        // Quantity 0 removed the picked item, leaving one, and Racun stays open.
        assertEquals(1, racun.items.size());
        assertFalse(racun.isFinishing());

        // an article deleted meanwhile: the save fails with a message and opens no receipt
        new DatabaseHelper(app).deleteRows("artikli", new String[]{"3"}, "artikl=?");
        racun.findViewById(R.id.btnZapisRac).performClick();
        waitFor(racun::isFinishing);
        // A failed save closes the progress dialog, shows a dialog titled "Zapis računa", opens no
        // preview and writes no items.
        assertFalse(Racun.progressDialog.isShowing());
        assertEquals("Zapis računa", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertNull(shadowOf(racun).getNextStartedActivity());
        assertEquals("0", row("SELECT count(*) FROM stavke"));
    }

    @Test
    public void laterFiscalizationRefusedWithNoCertificateRowLeavesTheReceiptUnsigned() {
        receipt(1, "");
        // fiscalEnabled is on while ostaloth has no row, so the request is made without a
        // certificate.
        FiscalUtils.fiscalEnabled = true;             // the certificate flag is set, but ostaloth has no row
        String oib = FiscalUtils.taxNumber;
        FiscalUtils.taxNumber = "";                   // the fiscal stand-in refuses the receipt: no ZKI, no JIR
        FiscalUtils.defaultYear = YEAR;
        RacunPretrazivanje rp = Robolectric.buildActivity(RacunPretrazivanje.class).setup().get();
        assertEquals(1, rp.lsRacuni.getCount());
        rp.findViewById(R.id.btnRPFis).performClick();
        waitFor(() -> !RacunPretrazivanje.progressDialog.isShowing());
        // The tax number is restored right after the request, so later code sees the usual value.
        FiscalUtils.taxNumber = oib;
        // Both zki and jir stay empty strings; joined with "|" they read back as "|".
        assertEquals("|", row("SELECT zki, jir FROM racuni WHERE racun_id=1"));
    }

    /** Precondition data: receipt number n of this year with two items (one discounted, one with excise). */
    void receipt(int n, String jir) {
        DatabaseHelper db = new DatabaseHelper(app);
        // Columns and values pair up by position; zki is "ZKI" only when a JIR is given, so a
        // fiscalized row carries both, and prostor PRO1 and device 1 yield numbers of the form
        // n/PRO1/1.
        db.insertRows("racuni", new String[]{"racun", "datum", "godina", "vrsta", "korisnik", "prostor", "uredjaj", "zki", "jir", "placanje", "partner"},
                new String[]{"" + n, "" + System.currentTimeMillis(), YEAR, "M", "1", "PRO1", "1", jir.isEmpty() ? "" : "ZKI", jir, "1", "0"});
        String[] cols = {"racun_id", "stavka", "artikl", "naziv", "kolicina", "cijena", "iznos", "cijena_v", "iznos_v", "popust", "popustiznos", "pdv", "potrosnja", "neoporezivo", "cijena_bp"};
        // Trace for item 1: 8.5 less 10 % is 7.65, × 3 gives 22.95, with a 2.55 discount amount.
        db.insertRows("stavke", cols, new String[]{"" + n, "1", "1", "KRUH BIJELI", "3", "7.65", "22.95", "7.29", "21.86", "10", "2.55", "1.09", "0", "0", "8.5"});
        // Item 2 carries 9.37 net, 2.35 VAT and 0.28 excise, the split calculateTax gives for
        // 12,00 at 25 % and 3 %.
        db.insertRows("stavke", cols, new String[]{"" + n, "2", "4", "PIVO KARLOVAČKO", "1", "12", "12", "9.37", "9.37", "0", "0", "2.35", "0.28", "0", "12"});
    }

    // ---------------------------------------------------------------- helpers

    static void assertRefused(DatabaseDemo main, ListView menu, String message) {
        // Taps the new-receipt entry and expects the refusal toast and no started activity.
        click(menu, 0);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static void click(ListView list, int position) {
        // The row view comes from the adapter and the id is the adapter's item id, so the click
        // listener receives the same view, position and id a real tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }
}
