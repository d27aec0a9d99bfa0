/*
 * Covers closing daily takings (EvidencijaUtrska), listing them (Utrsci) and viewing them
 * (UtrzakPregled), and holds the helpers that RegistrationTest and ReportsTest import. Tests write
 * racuni and stavke rows directly with receipt(), then drive the screens through Robolectric.
 * next() builds whatever activity the previous screen requested, idle() runs the main looper, and
 * await and waitFor poll while background work finishes. Results are read back from text views,
 * toasts, started intents, generated PDFs and the SQL helpers value, linked, row and rows.
 */
package com.example.prodajatabletnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.ArtiklItem;
import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptRow;

/** Daily takings (Utrsci, EvidencijaUtrska, UtrzakPregled) and the rules it rests on. */
@RunWith(AppTestRunner.class)
public class TakingsTest {
    /**
     * Read once when the class loads; dates built with at(YEAR, ...) and the receipts' godina both
     * depend on it.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    // Items as BackgroundTask 12 stores them (FiscalUtils.calculateTax of the seeded articles):
    // {artikl, kolicina, cijena, iznos, iznos_v, pdv, potrosnja, neoporezivo}
    static final double[] COLA2 = {3, 2, 9, 18, 14.6, 3.4, 0, 1};
    static final double[] KRUH1 = {1, 1, 8.5, 8.5, 8.1, 0.4, 0, 0};
    static final double[] KRUH2 = {1, 2, 8.5, 17, 16.19, 0.81, 0, 0};
    /**
     * In each array, iznos_v + pdv + potrosnja equals iznos: 10.62 + 1.06 + 0.32 = 12 for PIVO1
     * and 16.19 + 0.81 = 17 for KRUH2.
     */
    static final double[] PIVO1 = {4, 1, 12, 12, 10.62, 1.06, 0.32, 0};
    /**
     * Opened anew for each test instance, after defaultYear has been set.
     */
    DatabaseHelper db = thisYear();

    /** The test's database, with this year as the app's year (ReportsTest starts the same way). */
    static DatabaseHelper thisYear() {
        // Assigned before the DatabaseHelper is constructed, so it is already in place for the
        // helper and for every screen the test builds afterwards.
        FiscalUtils.defaultYear = String.valueOf(YEAR);
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static long at(int year, int month, int day, int h, int m, int s, int ms) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, so the result depends only on the arguments. month is
        // zero-based as in Calendar, so at(YEAR, 0, 15, ...) is 15 January.
        c.clear();
        c.set(year, month, day, h, m, s);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    /** A saved receipt (racuni + stavke rows as BackgroundTask 12 writes them); returns its racun_id. */
    static int receipt(DatabaseHelper db, long datum, String utrzak, double[]... items) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(datum);
        // The id is the row count plus one, so receipts get 1, 2, 3 in call order as long as none
        // are removed; racun repeats the same number.
        int id = db.queryCount("SELECT COUNT(*) FROM racuni") + 1;
        // godina comes from the receipt's own date, so a receipt dated at(YEAR - 1, ...) belongs
        // to last year. A null utrzak leaves the receipt open, while a number links it to that
        // takings.
        db.insertRows("racuni", new String[]{"racun_id", "racun", "datum", "godina", "vrsta", "korisnik", "prostor", "uredjaj",
                "zki", "jir", "placanje", "partner", "utrzak"}, new String[]{"" + id, "" + id, "" + datum, "" + c.get(Calendar.YEAR),
                "M", "1", "PRO1", "1", "zki" + id, "jir" + id, "1", "0", utrzak});
        // Items are numbered from 1 in argument order. cijena_v is iznos_v per unit, e.g. COLA2
        // gives 14.6 / 2 = 7.3; a storno item's negative amount and quantity divide to a positive
        // price.
        for (int i = 0; i < items.length; i++) {
            double[] t = items[i];
            db.insertRows("stavke", new String[]{"racun_id", "stavka", "artikl", "naziv", "kolicina", "cijena", "iznos", "cijena_v",
                    "iznos_v", "popust", "popustiznos", "pdv", "potrosnja", "neoporezivo", "cijena_bp"}, new String[]{"" + id,
                    "" + (i + 1), "" + (int) t[0], "artikl " + (int) t[0], "" + t[1], "" + t[2], "" + t[3], "" + t[4] / t[1], "" + t[4],
                    "0", "0", "" + t[5], "" + t[6], "" + t[7], "" + t[2]});
        }
        return id;
    }

    // ---------------------------------------------------------------- helpers (the other tests use them too)

    static void idle() {
        // Runs everything queued on the main looper, so handlers posted by clicks or background
        // tasks act before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the previous screen asked for. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built with the very intent that was started, so extras such as "racun"
        // or "utrzak" reach it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void clickItem(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // The adapter's id at that position is passed so the listener sees the same id as a real
        // tap; no row view is supplied.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the entry with this key in Parametri's list, as the user does. */
    static void clickPreference(Parametri screen, String key) {
        ListView list = screen.getListView();
        ListAdapter items = list.getAdapter();
        Preference pref = screen.findPreference(key);
        // Preferences are matched by identity; if the key is not in the list, nothing is clicked
        // and a later next() fails.
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItem(i) == pref) list.performItemClick(null, i, items.getItemId(i));
        idle();
    }

    /** Waits for a BackgroundTask behind a progress dialog, running the handler it posts to. */
    static void await(Dialog progress) throws InterruptedException {
        // Sleeps at least once, even if the dialog has already closed. After 10 s it returns
        // without failing, so callers assert isShowing themselves.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            idle();
        } while (progress.isShowing() && System.currentTimeMillis() < deadline);
    }

    /** Polls until done (fails after 20 s), running the main looper. */
    static void waitFor(BooleanSupplier done) {
        // Unlike await, this fails with "timed out" after 20 s; the last idle runs whatever the
        // final poll left queued.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The query's first row, columns joined by "|". */
    static String row(String sql) {
        return rows(sql, 1);
    }

    /** Up to max rows of the query: columns joined by "|", rows by ";". */
    static String rows(String sql, int max) {
        // Opens and closes its own helper, independent of any test's db field.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Cursor c = db.rawQuery2(sql);
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < max && c.moveToNext(); n++)
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : out.length() > 0 ? ";" : "").append(c.getString(i));
        c.close();
        db.close();
        return out.toString();
    }

    /** Position of the article with this name in an article list. */
    static int indexOf(ListView list, String name) {
        // Names must match exactly; if none does, the AssertionError carries the missing name.
        for (int i = 0; i < list.getCount(); i++)
            if (((ArtiklItem) list.getItemAtPosition(i)).name.equals(name)) return i;
        throw new AssertionError(name);
    }

    static String pdfText(File file) throws Exception {
        // Only the text of page 1 is extracted; the reader is closed before the text is returned.
        PdfReader reader = new PdfReader(file.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        return text;
    }

    static void pickDate(int year, int month, int day) {
        // Takes the latest dialog, so it must follow directly the tap that opened the date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers "Da" in the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so that whatever the positive button triggers is done before the caller
        // checks the result.
        idle();
    }

    /** First column of the first row, as text (null for NULL). */
    String value(String sql, String... args) {
        // args bind to the ? placeholders in order.
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        // An absent row yields "no row", so it cannot be mistaken for a NULL column.
        String v = c.moveToFirst() ? c.getString(0) : "no row";
        c.close();
        db.close();
        return v;
    }

    String linked(int racunId) {
        // null means the receipt is still open, and "no row" means no receipt has that id.
        return value("SELECT utrzak FROM racuni WHERE racun_id=?", "" + racunId);
    }

    @Test
    public void dailyTakingsFromMainMenuClosedViewedSentPrintedDeleted() throws Exception {
        long now = System.currentTimeMillis();
        // 18 + 8.5 + 12 = 38.50 over two receipts, which is what evidRacOdDo and evidIznos must
        // show.
        int r1 = receipt(db, now, null, COLA2, KRUH1);
        int r2 = receipt(db, now, null, PIVO1);
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        // Position 2 of the main list opens Utrsci.
        clickItem(main, R.id.android_list, 2);
        ActivityController<Utrsci> list = next(main, Utrsci.class);
        list.get().findViewById(R.id.btnUTnovi).performClick();
        EvidencijaUtrska close = next(list.get(), EvidencijaUtrska.class).get();
        assertEquals("2", text(close, R.id.evidRacOdDo));
        assertEquals("38,50", text(close, R.id.evidIznos));
        clickItem(close, R.id.lstRacuni, 0);   // newest first, opens that receipt
        // r2 was written last, so it is the receipt at position 0.
        assertEquals(r2, shadowOf(close).getNextStartedActivity().getIntExtra("racun", 0));
        // The 50 entered here is what the takings view later shows as utrzakPrijenos, "50,00".
        close.evIducu.setText("50");
        close.findViewById(R.id.btnAdd).performClick();
        assertTrue(close.isFinishing());

        // Pausing and resuming makes the list show the new takings, at index 1 after the "new"
        // entry.
        list.pause().resume();
        ReceiptRow row = list.get().utrsci.get(1);
        assertEquals("Utržak broj: 1", row.number);
        assertEquals(38.5, row.amount, 0.001);
        clickItem(list.get(), R.id.listUtrsci, 1);
        UtrzakPregled view = next(list.get(), UtrzakPregled.class).get();
        assertEquals("Utržak broj: 1", view.getTitle().toString());
        assertEquals("2", text(view, R.id.utrzakBrojRacuna));
        assertEquals("38,50", text(view, R.id.utrzakIznos));
        assertEquals("50,00", text(view, R.id.utrzakPrijenos));

        view.findViewById(R.id.btnUtrzakDokument).performClick();   // e-mail (first choice)
        await(UtrzakPregled.progressDialog);
        Intent send = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        Uri pdf = ((Intent) send.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(new File(Environment.getExternalStorageDirectory(), "ProdajaNP"), "utrzak1.pdf");
        assertEquals(file.getPath(), pdf.getPath());
        String doc = pdfText(file);
        // Receipt r1 appears as "id / PRO1 / 1", built from racun, prostor and uredjaj as
        // receipt() wrote them.
        assertTrue(doc, doc.startsWith("Poduzeće d.o.o.") && doc.contains("38,50") && doc.contains("50,00") && doc.contains(r1 + " / PRO1 / 1"));

        view.findViewById(R.id.btnUtrzakNacin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);   // Ispis
        view.findViewById(R.id.btnUtrzakDokument).performClick();
        await(UtrzakPregled.progressDialog);
        Intent print = shadowOf(view).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(file.getPath(), print.getData().getPath());

        // Confirmed deletion must remove the takings row and also unlink every receipt that
        // pointed to it.
        shadowOf(view).clickMenuItem(R.id.utrzak_brisi);
        confirm();
        assertTrue(view.isFinishing());
        assertEquals(0, db.queryCount("SELECT COUNT(*) FROM utrzak"));
        assertEquals(0, db.queryCount("SELECT COUNT(*) FROM racuni WHERE utrzak IS NOT NULL"));
    }

    @Test
    public void takingsNumberedPerYearCloseOnlyOpenReceiptsUpToTheDay() {
        // Last year's number 7 and this year's number 2 (prijenos 30) exist, so the next number
        // and carry-over must come from this year's row only.
        db.insertRows("utrzak", new String[]{"utrzak", "godina", "datum", "prijenos"}, new String[]{"7", "" + (YEAR - 1), "0", "99"});
        db.insertRows("utrzak", new String[]{"utrzak", "godina", "datum", "prijenos"}, new String[]{"2", "" + YEAR, "0", "30"});
        // Only dayEnd is open, this year's, and not later than the end of 15 January. Closing up
        // to that day must therefore take one receipt: COLA2's 18,00.
        int lastYear = receipt(db, at(YEAR - 1, 11, 31, 12, 0, 0, 0), null, KRUH1);
        int closed = receipt(db, at(YEAR, 0, 14, 12, 0, 0, 0), "2", KRUH2);
        int dayEnd = receipt(db, at(YEAR, 0, 15, 23, 59, 59, 0), null, COLA2);
        int nextDay = receipt(db, at(YEAR, 0, 16, 0, 0, 0, 0), null, PIVO1);

        EvidencijaUtrska close = Robolectric.buildActivity(EvidencijaUtrska.class).setup().get();
        assertEquals("30.0", close.evProsli.getText().toString());   // carried over from this year's last takings
        close.btnDate.performClick();
        pickDate(YEAR, 0, 15);
        assertEquals("1", text(close, R.id.evidRacOdDo));
        assertEquals("18,00", text(close, R.id.evidIznos));
        close.btnRacuni.performClick();

        // The new takings gets number 2 + 1 = 3 and donos 30.0 from the previous prijenos; its
        // datum is the last second of the picked day.
        assertEquals("3/" + YEAR + "/30.0/" + at(YEAR, 0, 15, 23, 59, 59, 0),
                value("SELECT utrzak||'/'||godina||'/'||donos||'/'||datum FROM utrzak WHERE utrzak_id=3"));
        assertEquals("3", linked(dayEnd));
        assertEquals("2", linked(closed));
        assertNull(linked(nextDay));
        assertNull(linked(lastYear));

        Utrsci list = Robolectric.buildActivity(Utrsci.class).setup().get();
        assertEquals(3, list.utrsci.size());   // "new" entry + this year's 3 and 2, not last year's 7
        assertEquals("Utržak broj: 3", list.utrsci.get(1).number);
        View newRow = list.lsUtrsci.getAdapter().getView(0, null, list.lsUtrsci);   // its view recycled for the next row
        View recycled = list.lsUtrsci.getAdapter().getView(1, newRow, list.lsUtrsci);
        // A view reused from the "new" row must lose that row's background, and all four texts
        // must share one colour.
        assertNull(recycled.getBackground());
        int plain = ((TextView) recycled.findViewById(R.id.rpIdRacun)).getCurrentTextColor();
        for (int id : new int[]{R.id.rpBroj, R.id.rpDatum, R.id.rpIznos})
            assertEquals(plain, ((TextView) recycled.findViewById(id)).getCurrentTextColor());

        // Closing the same day again finds no open receipt. It must show a toast, keep the screen
        // open and add no row.
        EvidencijaUtrska again = Robolectric.buildActivity(EvidencijaUtrska.class).setup().get();
        again.btnDate.performClick();
        pickDate(YEAR, 0, 15);
        assertEquals("0", text(again, R.id.evidRacOdDo));
        assertEquals("0,00", text(again, R.id.evidIznos));
        again.btnRacuni.performClick();
        assertEquals("Nema niti jedan račun za utržak!", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(3, db.queryCount("SELECT COUNT(*) FROM utrzak"));
    }

    @Test
    public void missingTakingsIsNotDeletedAndAnUnwritableDocumentIsReported() throws Exception {
        // Takings 1 exists with one receipt linked to it; the screen is then opened for takings 2,
        // which has no row.
        db.insertRows("utrzak", new String[]{"utrzak", "godina", "datum"}, new String[]{"1", "" + YEAR, "0"});
        int r = receipt(db, System.currentTimeMillis(), "1", KRUH1);
        UtrzakPregled missing = Robolectric.buildActivity(UtrzakPregled.class,
                new Intent(RuntimeEnvironment.getApplication(), UtrzakPregled.class).putExtra("utrzak", 2)).setup().get();
        assertEquals("Nepostojeći utržak", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next toast check can only pass because of the delete attempt.
        ShadowToast.reset();
        shadowOf(missing).clickMenuItem(R.id.utrzak_brisi);
        confirm();
        assertEquals("Nepostojeći utržak", ShadowToast.getTextOfLatestToast());
        assertFalse(missing.isFinishing());
        assertEquals(1, db.queryCount("SELECT COUNT(*) FROM utrzak"));
        // The failed delete must leave the receipt linked to takings 1.
        assertEquals("1", linked(r));

        File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
        // Whatever empty folder or file was there is removed, then a plain file takes the folder's
        // name.
        folder.delete();
        assertTrue(folder.createNewFile());   // the folder can't be made: the PDF can't be written
        UtrzakPregled view = Robolectric.buildActivity(UtrzakPregled.class,
                new Intent(RuntimeEnvironment.getApplication(), UtrzakPregled.class).putExtra("utrzak", 1)).setup().get();
        view.findViewById(R.id.btnUtrzakDokument).performClick();
        await(UtrzakPregled.progressDialog);
        assertEquals("Dokument NIJE kreiran!", ShadowToast.getTextOfLatestToast());
        // No send intent may be started when the document was not written.
        assertNull(shadowOf(view).getNextStartedActivity());
    }
}
