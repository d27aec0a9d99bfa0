/*
 * Tests the server transfer screen against the StandInServers shop server, which starts once for
 * the whole class. Each test either reaches PrijenosCServer through the app's own start and
 * settings path (open) or builds the screen directly. It then either taps buttons and waits for
 * the progress dialog to close (tap), or puts a reply into screen.reply and sends message 0 to the
 * static syncTask handler. Results are checked through the latest toast, SQL rows read with
 * TakingsTest.row, and the receipts file the shop server appends to.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.COLA2;
import static com.example.prodajatabletnova.TakingsTest.at;
import static com.example.prodajatabletnova.TakingsTest.await;
import static com.example.prodajatabletnova.TakingsTest.clickPreference;
import static com.example.prodajatabletnova.TakingsTest.next;
import static com.example.prodajatabletnova.TakingsTest.pickDate;
import static com.example.prodajatabletnova.TakingsTest.receipt;
import static com.example.prodajatabletnova.TakingsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.ProgressDialog;
import android.widget.Button;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import server.StandInServers;

/** Server transfer (PrijenosCServer) with the shop server stand-in, and the rules it rests on. */
@RunWith(AppTestRunner.class)
public class TransferTest {
    /**
     * Receipts are dated in the previous calendar year, so they are always in the past whatever
     * day the tests run.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    DatabaseHelper db;

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @Before
    public void setUp() {
        // Static fields outlive each test, so the server address is reset before every test.
        FiscalUtils.serverAddress = "";
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Goes through DatabaseDemo first, then taps the "prijenos" preference in Parametri and takes
     * the activity that tap started.
     */
    static PrijenosCServer open() {
        Robolectric.buildActivity(DatabaseDemo.class).setup(); // the app's start: OIB, device, stored server
        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();
        clickPreference(parametri, "prijenos");
        return next(parametri, PrijenosCServer.class).get();
    }

    /** Taps a button and waits for ActionHandler 2 to close the progress dialog; returns the toast. */
    static String tap(PrijenosCServer screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        // The progress dialog is a static field, so this waits on whichever dialog the click just
        // opened.
        await(PrijenosCServer.progressDialog);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void connectLoadMasterDataAndUploadReceiptsOfARange() throws Exception {
        PrijenosCServer screen = open();
        screen.webAddressField.setText("127.0.0.1:" + StandInServers.SHOP_PORT);
        assertEquals("Uspješno spajanje!", tap(screen, R.id.btnZapisServer));
        // A successful connect stores the typed address under wserverPR in the NetPlusReg
        // preferences; the literal 8765 only matches while SHOP_PORT is 8765.
        assertEquals("127.0.0.1:8765", RuntimeEnvironment.getApplication().getSharedPreferences("NetPlusReg", 0).getString("wserverPR", ""));

        assertEquals("Artikli su prebačeni!", tap(screen, R.id.btnLoadArtikli));
        assertEquals("KAVA S MLIJEKOM|3|1.60|1.00|0.00|0.00",
                row("SELECT naziv, grupa, printf('%.2f|%.2f|%.2f|%.2f', cijena, stopa, potrosnja, ambalaza) FROM artikli WHERE artikl=101"));
        assertEquals("PECIVO|0.40|2.00", row("SELECT naziv, printf('%.2f|%.2f', cijena, stopa) FROM artikli WHERE artikl=2")); // was 2.5 / 4
        FiscalUtils.cachedGroups = new ArrayList<>();   // as "Novi račun" left it
        assertEquals("Grupe artikala su prebačene!", tap(screen, R.id.btnLoadGrupe));
        assertNull(FiscalUtils.cachedGroups);           // so "Novi račun" reads the new groups
        // Group names are joined in grupa_id order, so the expected text also fixes the order of
        // the ids.
        assertEquals("ROBA|USLUGA|PIĆA|SLASTICE", row("SELECT group_concat(naziv, '|') FROM (SELECT naziv FROM grupa ORDER BY grupa_id)"));
        assertEquals("Partneri su prebačeni!", tap(screen, R.id.btnLoadPartner));
        assertEquals("Kupac d.o.o.|Ilica 1|Zagreb|12345678903|HR|Ana Anić|01 2345 678",
                row("SELECT naziv, adresa, mjesto, oib, drzava, kontakt, telefon FROM partneri WHERE partner_id=1"));
        // Partner 2 comes without contact and phone, so both trailing fields are empty.
        assertEquals("Obrt Marko|98765432106||", row("SELECT naziv, oib, kontakt, telefon FROM partneri WHERE partner_id=2"));

        // receipts of January last year only
        receipt(db, at(YEAR - 1, 0, 1, 0, 0, 0, 0), null, COLA2);
        // This receipt late on the last day must be sent and the 1 February receipt must not, so
        // the chosen end date has to cover the whole of 31 January.
        receipt(db, at(YEAR - 1, 0, 31, 23, 59, 58, 0), null);
        receipt(db, at(YEAR - 1, 1, 1, 0, 0, 0, 0), null, COLA2);
        screen.findViewById(R.id.btnRacDateOd).performClick();
        pickDate(YEAR - 1, 0, 1);
        screen.findViewById(R.id.btnRacDateDo).performClick();
        pickDate(YEAR - 1, 0, 31);
        // pickDate takes a 0-based month but the button shows it 1-based, so month 0, day 31 reads
        // "31.1." followed by a space.
        assertEquals("31.1." + (YEAR - 1) + " ", ((Button) screen.findViewById(R.id.btnRacDateDo)).getText().toString());
        // The receipts file may not exist yet or may hold lines from other tests, so only the
        // lines added after this count are checked.
        List<String> before = Files.exists(StandInServers.SHOP_RECEIPTS) ? Files.readAllLines(StandInServers.SHOP_RECEIPTS) : List.of();
        assertEquals("Računi su uspješno prebašeni na server.", tap(screen, R.id.btnSendRacun));
        assertEquals("#Z1#2", screen.reply);
        List<String> lines = Files.readAllLines(StandInServers.SHOP_RECEIPTS);
        assertEquals(before.size() + 2, lines.size());
        String head = "25565188385;1 " + (YEAR - 1) + ";";
        // The first receipt carries one item after its header, with decimal commas and a closing
        // "|": 2,00 × 9,00 = 18,00 and 2,00 × 7,30 = 14,60.
        assertEquals(head + "1;01.01." + (YEAR - 1) + " 00:00:00;1;PRO1;1;zki1;jir1;1;0"
                + "1;3;artikl 3;2,00;9,00;18,00;7,30;14,60;0,00;0,00;3,40;0,00;1,00;9,00|", lines.get(before.size()));
        // The receipt without items ends right after its header and has no item part.
        assertEquals(head + "2;31.01." + (YEAR - 1) + " 23:59:58;1;PRO1;1;zki2;jir2;1;0", lines.get(before.size() + 1));
    }

    /** ActionHandler 2 with the shop server's reply: update versus insert per kind, and a short record. */
    @Test
    public void repliesUpdateExistingRowsInsertNewOnesAndStopAtAShortRecord() {
        PrijenosCServer screen = Robolectric.buildActivity(PrijenosCServer.class).setup().get();
        String[][] replies = {
                {"#A#1;KRUH CRNI;2;9.00;2;0;0|202;KRAFNA;1;1.00;1;;|203;Kratki", "Artikli su prebačeni!", "2"},
                {"#G#1;NAMIRNICE|7", "Grupe artikala su prebačene!", "1"},
                {"#P#5;Novi d.o.o.;Trg 2;Osijek;11111111111;HR;;|5;Isti d.o.o.;Trg 3;Osijek;11111111111;HR;Iva;099|6;Kratki",
                        "Partneri su prebačeni!", "2"}};
        for (String[] reply : replies) {
            // Each reply needs a fresh dialog, because handling the message closes the static
            // progress dialog.
            PrijenosCServer.progressDialog = ProgressDialog.show(screen, "Spajanje", "");
            screen.reply = reply[0];
            PrijenosCServer.syncTask.sendEmptyMessage(0);
            TakingsTest.idle();
            // Every reply ends with a record too short for its kind, so indexing past its fields
            // throws. For example, "203;Kratki" splits into 2 fields, so index 2 fails, and the
            // toast shows the exception instead of the success text.
            assertEquals("java.lang.ArrayIndexOutOfBoundsException: Index " + reply[2]
                    + " out of bounds for length " + reply[2], ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast(reply[1]));
        }
        // Records before the short one are kept: article 1 is updated and 202 is inserted.
        assertEquals("KRUH CRNI|2|9.00|1", row("SELECT naziv, grupa, printf('%.2f', cijena), (SELECT COUNT(*) FROM artikli WHERE artikl=202) FROM artikli WHERE artikl=1"));
        // The group record "7" is the short one, so no group 7 is inserted.
        assertEquals("NAMIRNICE|0", row("SELECT naziv, (SELECT COUNT(*) FROM grupa WHERE grupa_id=7) FROM grupa WHERE grupa_id=1"));
        // Both partner records carry id 5: the first is inserted and the second updates it, which
        // leaves a single row.
        assertEquals("Isti d.o.o.|Trg 3|Iva|099|1", row("SELECT naziv, adresa, kontakt, telefon, (SELECT COUNT(*) FROM partneri) FROM partneri WHERE partner_id=5"));
    }

    /** No address, an unreachable server ("#"), an empty reply list and no receipts in the range. */
    @Test
    public void transferStopsWithAMessageWhenThereIsNothingToTalkToOrSend() throws Exception {
        PrijenosCServer screen = Robolectric.buildActivity(PrijenosCServer.class).setup().get();
        // Without an address every button stops with the same toast, before any connection is
        // tried.
        for (int button : new int[] {R.id.btnZapisServer, R.id.btnLoadArtikli, R.id.btnLoadGrupe, R.id.btnLoadPartner, R.id.btnSendRacun}) {
            screen.findViewById(button).performClick();
            assertEquals("Upišite ime web servera.", ShadowToast.getTextOfLatestToast());
        }
        screen.webAddressField.setText("127.0.0.1:1");
        assertEquals("NEMA konkecija prema serveru. Provjerite IP adresu i port!", tap(screen, R.id.btnZapisServer));
        assertEquals("NEMA konkecija prema serveru. Provjerite IP adresu i port!", tap(screen, R.id.btnLoadArtikli));
        // The failed load must leave the table at the 13 rows it has in this test.
        assertEquals("13", row("SELECT COUNT(*) FROM artikli"));

        PrijenosCServer.progressDialog = ProgressDialog.show(screen, "Spajanje", "");
        // A partner reply with a header and no records gives its own message and not an exception.
        screen.reply = "#P#";
        PrijenosCServer.syncTask.sendEmptyMessage(0);
        TakingsTest.idle();
        assertEquals("Nema partnera!", ShadowToast.getTextOfLatestToast());

        receipt(db, at(YEAR - 1, 5, 1, 12, 0, 0, 0), null, COLA2); // outside this month
        // No dialog is awaited: the empty range is reported at once, straight from the click.
        screen.findViewById(R.id.btnSendRacun).performClick();
        assertEquals("Nema računa za slanje u odabranom razdoblju!", ShadowToast.getTextOfLatestToast());
    }
}
