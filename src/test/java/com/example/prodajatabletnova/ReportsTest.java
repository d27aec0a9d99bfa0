/*
 * Tests the tax and sales recaps by writing receipts straight into the database with
 * TakingsTest.receipt, then reading the report text, the generated PDF and the intents each screen
 * starts. row pulls one labelled line out of a report. storno builds a negated copy of an item
 * array. pdf locates a file in the ProdajaNP folder. Every test gets its database through the db
 * field, which sets FiscalUtils.defaultYear to the current year before the helper is built.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.COLA2;
import static com.example.prodajatabletnova.TakingsTest.KRUH1;
import static com.example.prodajatabletnova.TakingsTest.KRUH2;
import static com.example.prodajatabletnova.TakingsTest.PIVO1;
import static com.example.prodajatabletnova.TakingsTest.YEAR;
import static com.example.prodajatabletnova.TakingsTest.at;
import static com.example.prodajatabletnova.TakingsTest.await;
import static com.example.prodajatabletnova.TakingsTest.clickItem;
import static com.example.prodajatabletnova.TakingsTest.next;
import static com.example.prodajatabletnova.TakingsTest.pdfText;
import static com.example.prodajatabletnova.TakingsTest.pickDate;
import static com.example.prodajatabletnova.TakingsTest.receipt;
import static com.example.prodajatabletnova.TakingsTest.text;
import static com.example.prodajatabletnova.TakingsTest.thisYear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.handlers.DatabaseHelper;

/** Reports (Izvjestaji, RekapPorez, RekapProdaja) and the rules it rests on. */
@RunWith(AppTestRunner.class)
public class ReportsTest {
    /**
     * A field initializer, so it runs before each test body and the year is set before any receipt
     * is written.
     */
    DatabaseHelper db = thisYear();

    /** What follows label on the report line that holds it, spaces collapsed. */
    static String row(CharSequence report, String label) {
        // Only the first line containing label is used. For example, "UKUPNO:   21,50" yields
        // "21,50", and "Porez 25%  13,60  3,40  18,00" yields "13,60 3,40 18,00".
        for (String line : report.toString().split("\n"))
            if (line.contains(label))
                return line.substring(line.indexOf(label) + label.length()).trim().replaceAll(" +", " ");
        // A text marker instead of null makes the failing assertEquals show which label was
        // missing.
        return "no line " + label;
    }

    /** The item as BackgroundTask 13's storno copies it: quantity and amounts negated. */
    static double[] storno(double[] t) {
        // Indices 0 (article) and 2 (unit price) keep their sign. For example, KRUH2 {1, 2, 8.5,
        // 17, 16.19, 0.81, 0, 0} becomes {1, -2, 8.5, -17, -16.19, -0.81, -0, -0}.
        return new double[]{t[0], -t[1], t[2], -t[3], -t[4], -t[5], -t[6], -t[7]};
    }

    /**
     * Both recap PDFs sit here; their names add the screen's date field with the dots removed.
     */
    static File pdf(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "ProdajaNP"), name);
    }

    @Test
    public void taxAndSalesRecapsFromReportsMenuPrintedAndSentAsPdf() throws Exception {
        // Totals: 18 + 8.5 + 12 = 38.50, less the storno's 17, gives 21.50. The 5 % line is 8.5 -
        // 17 = -8.50, which the tax PDF must contain.
        receipt(db, System.currentTimeMillis(), null, COLA2, KRUH1, PIVO1);
        receipt(db, System.currentTimeMillis(), null, storno(KRUH2));   // the 5 % line goes negative
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        // Position 3 of the main list opens Izvjestaji; in that list, 0 opens RekapPorez and 1
        // opens RekapProdaja.
        clickItem(main, R.id.android_list, 3);
        Izvjestaji reports = next(main, Izvjestaji.class).get();

        clickItem(reports, R.id.android_list, 0);
        RekapPorez tax = next(reports, RekapPorez.class).get();
        assertEquals("21,50", row(tax.reportView.getText(), "UKUPNO:"));
        File taxPdf = pdf("rekap_porez" + tax.dateField.getText().toString().replace(".", "") + ".pdf");
        // The PDF is written behind the progress dialog, so the started intent is only read after
        // await.
        shadowOf(tax).clickMenuItem(R.id.rekap_ispis);
        await(RekapPorez.progressDialog);
        Intent print = shadowOf(tax).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(taxPdf.getPath(), print.getData().getPath());
        String doc = pdfText(taxPdf);
        assertTrue(doc, doc.contains("REKAPITULACIJA POREZA") && doc.contains("21,50") && doc.contains("-8,50"));

        clickItem(reports, R.id.android_list, 1);
        RekapProdaja sales = next(reports, RekapProdaja.class).get();
        assertEquals("21,50", row(sales.reportView.getText(), "UKUPNO:"));
        // Sending starts a chooser, and the PDF's Uri sits in EXTRA_STREAM of the intent wrapped
        // inside it.
        shadowOf(sales).clickMenuItem(R.id.rekap_posalji);
        await(RekapProdaja.progressDialog);
        Intent send = shadowOf(sales).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        Uri stream = ((Intent) send.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File salesPdf = pdf("rekap_prodaja" + sales.dateField.getText().toString().replace(".", "") + ".pdf");
        assertEquals(salesPdf.getPath(), stream.getPath());
        doc = pdfText(salesPdf);
        assertTrue(doc, doc.contains("REKAPITULACIJA PRODAJE") && doc.contains("21,50"));
    }

    @Test
    public void recapsSumPerTaxRateAndPerArticleNettingAStorno() {
        // One timestamp keeps all three receipts on the same day, inside the recaps' default
        // range.
        long now = System.currentTimeMillis();
        receipt(db, now, null, COLA2, KRUH1, PIVO1);
        receipt(db, now, null, KRUH2, PIVO1);
        // The storno receipt still counts as a receipt (3 in all), while its items cancel one
        // KRUH2 and one PIVO1.
        receipt(db, now, null, storno(KRUH2), storno(PIVO1));

        CharSequence tax = Robolectric.buildActivity(RekapPorez.class).setup().get().reportView.getText();
        // For 25 %, the osnovica is COLA2's 14.6 less its 1 of packaging = 13.60. For 5 %, it is
        // 8.1 + 16.19 - 16.19 = 8.10 and the amount is 8.5 + 17 - 17 = 8.50. For 10 %, it is 10.62
        // + 10.62 - 10.62.
        assertEquals("13,60 3,40 18,00", row(tax, "Porez 25%"));   // osnovica without packaging, PDV, amount
        assertEquals("8,10 0,40 8,50", row(tax, "Porez 5%"));
        assertEquals("10,62 1,06 12,00", row(tax, "Porez 10%"));
        assertEquals("3", row(tax, "Broj računa:"));
        // 13.60 + 8.10 + 10.62 = 32.32 and 3.40 + 0.40 + 1.06 = 4.86; the grand total is 18 + 8.5
        // + 12 = 38.50.
        assertEquals("32,32", row(tax, "Ukupno osnovica:"));
        assertEquals("4,86", row(tax, "Ukupno PDV:"));
        assertEquals("0,32", row(tax, "Porez na potrošnju:"));
        assertEquals("1,00", row(tax, "Neoporezivo (ambalaža):"));
        assertEquals("38,50", row(tax, "UKUPNO:"));

        CharSequence sales = Robolectric.buildActivity(RekapProdaja.class).setup().get().reportView.getText();
        // Quantities net per article: KRUH 1 + 2 - 2 = 1 and PIVO 1 + 1 - 1 = 1, each with its
        // amount netted the same way.
        assertEquals("1,00 8,50", row(sales, "KRUH BIJELI"));
        assertEquals("2,00 18,00", row(sales, "COCA COLA 0.5 L"));
        assertEquals("1,00 12,00", row(sales, "PIVO KARLOVAČKO"));
        assertEquals("3", row(sales, "Broj računa:"));
        assertEquals("38,50", row(sales, "UKUPNO:"));
    }

    @Test
    public void rangeTakesBothBoundDaysWholeAndAllReceiptsDropsIt() {
        // The bounds are tested at the millisecond: the 9th at 23:59:59.999 and the 13th at 00:00
        // fall outside 10-12 January. The range therefore gives 18 + 12 = 30,00, while all four
        // receipts give 8.5 + 18 + 12 + 17 = 55,50.
        receipt(db, at(YEAR, 0, 9, 23, 59, 59, 999), null, KRUH1);
        receipt(db, at(YEAR, 0, 10, 0, 0, 0, 0), null, COLA2);
        receipt(db, at(YEAR, 0, 12, 23, 59, 59, 999), null, PIVO1);
        receipt(db, at(YEAR, 0, 13, 0, 0, 0, 0), null, KRUH2);
        // Both screens expose the same five controls, so one loop over these rows checks both
        // recaps alike.
        int[][] ids = {   // from, to, show range, all receipts, report
                {R.id.btnRekapPorezOd, R.id.btnRekapPorezDo, R.id.btnRekapPorezPrikazi, R.id.btnRekapPorezSvi, R.id.rekapPorezTekst},
                {R.id.btnRekapProdajaOd, R.id.btnRekapProdajaDo, R.id.btnRekapProdajaPrikazi, R.id.btnRekapProdajaSvi, R.id.rekapProdajaTekst}};
        Activity[] screens = {Robolectric.buildActivity(RekapPorez.class).setup().get(),
                Robolectric.buildActivity(RekapProdaja.class).setup().get()};
        for (int i = 0; i < 2; i++) {
            Activity screen = screens[i];
            screen.findViewById(ids[i][0]).performClick();
            pickDate(YEAR, 0, 10);
            screen.findViewById(ids[i][1]).performClick();
            pickDate(YEAR, 0, 12);
            ((Rekapitulacija) screen).dateSetListener.onDateSet(null, YEAR, 0, 12);   // some devices call it twice
            screen.findViewById(ids[i][2]).performClick();
            String report = text(screen, ids[i][4]);
            assertTrue(report, report.startsWith("Razdoblje: 10.01." + YEAR + " - 12.01." + YEAR));
            assertEquals("2", row(report, "Broj računa:"));
            assertEquals("30,00", row(report, "UKUPNO:"));

            // The "all receipts" button clears the picked range, so the same screen must report
            // all four receipts again.
            screen.findViewById(ids[i][3]).performClick();
            report = text(screen, ids[i][4]);
            assertTrue(report, report.startsWith("Razdoblje: svi računi"));
            assertEquals("4", row(report, "Broj računa:"));
            assertEquals("55,50", row(report, "UKUPNO:"));
        }
    }
}
