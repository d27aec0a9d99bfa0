/*
 * Drives the registration screen opened from Parametri: it types an e-mail and five key parts,
 * taps the button and waits on the screen's static progress dialog until the reply has been
 * handled. The first test checks that a refused key leaves its marks only on the screen. The
 * status text and toast change, while FiscalUtils.isVerified, the company's ntp column and the
 * article count stay as they were. The second test checks each registrationResult code against its
 * message by posting to the static syncTask handler directly. Both depend on the servers started
 * once in servers() and on helpers from TakingsTest.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.await;
import static com.example.prodajatabletnova.TakingsTest.clickPreference;
import static com.example.prodajatabletnova.TakingsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import server.StandInServers;

/** Registration (Registracija) goes to the licence stand-in, which always refuses; the screen shows why. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

    /**
     * Runs once for the whole class, before any Registracija is opened, so the reply to
     * btnRegistracija has somewhere to come from.
     */
    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    /**
     * Reaches the screen the way a user does; next() fails unless the tap on "registracija" asked
     * for Registracija.
     */
    static Registracija open() {
        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();
        clickPreference(parametri, "registracija");
        return next(parametri, Registracija.class).get();
    }

    /** Types the e-mail and the five key parts, taps "Registracija" and waits for the reply. */
    static void register(Registracija screen, String email, String... key) throws InterruptedException {
        // key must hold at least five strings: fewer throw ArrayIndexOutOfBoundsException in the
        // loop below, and any extra are ignored.
        screen.txtEmail.setText(email);
        EditText[] parts = {screen.txtRegKljuc1, screen.txtRegKljuc2, screen.txtRegKljuc3, screen.txtRegKljuc4, screen.txtRegKljuc5};
        for (int i = 0; i < 5; i++) parts[i].setText(key[i]);
        screen.btnRegistracija.performClick();
        // await gives up silently after 10 s, so this assertFalse is what turns a missing reply
        // into a readable failure.
        await(Registracija.progressDialog);
        assertFalse("no reply from the licence stand-in", Registracija.progressDialog.isShowing());
    }

    @Test
    public void registrationFromParametriIsRefusedAndTheScreenShowsWhy() throws Exception {
        // Set before opening so the later assertTrue shows that a refusal keeps the check in
        // force.
        FiscalUtils.isVerified = true;
        Registracija screen = open();
        // Ticked so the article count below shows that a refused key deletes nothing, even when
        // deletion was asked for.
        screen.chkBrisArtikli.setChecked(true);
        register(screen, "kupac@primjer.hr", "AB12", "CD34", "EF56", "GH78", "IJ90");

        // details joins the five parts with " - " in field order.
        assertEquals("AB12 - CD34 - EF56 - GH78 - IJ90", screen.details);
        assertEquals(4, screen.registrationResult);
        assertEquals("Neuspješna registracija: NEPOSTOJEĆI REGISTRACIJSKI KLJUČ", screen.statusView.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("REGISTRACIJSKI KLJUč ili netočan e-mail"));
        // refused: no key stored, the check stays in force, nothing deleted
        assertTrue(FiscalUtils.isVerified);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // One query reads both the company's ntp and the article count, so a single cursor row
        // serves both assertions.
        Cursor c = db.rawQuery2("SELECT ntp, (SELECT COUNT(*) FROM artikli) FROM poduzece WHERE pod_id=1");
        c.moveToFirst();
        assertNull(c.getString(0));
        assertEquals(13, c.getInt(1));
        c.close();
        db.close();
    }

    /** BackgroundTask 15's reply codes and ActionHandler 5's message for each refusal. */
    @Test
    public void refusalCodesMapToTheirMessages() throws Exception {
        FiscalUtils.isVerified = true;
        Registracija screen = open();
        // through the stand-in: an e-mail without '@' comes back N1
        register(screen, "kupac.primjer.hr", "1", "2", "3", "4", "5");
        assertEquals(2, screen.registrationResult);
        assertEquals("Neuspješna registracija: NEREGISTRIRANI KORISNIK (neispravan e-mail)", screen.statusView.getText().toString());

        // the codes the stand-in never sends (N2, K0, K1, F0 -> results 3, 5, 6, 7), as BackgroundTask 15 leaves them
        String[][] cases = {{"3", "REGISTRACIJSKI KLJUČ PRIPADA DRUGOM KORISNIKU"}, {"5", "JE VEĆ ISKORIŠTEN"},
                {"6", "KORISNIK NEMA KUPLJENIH MODULA"}, {"7", "OBNOVA REGISTRACIJSKOG KLJUČA"}};
        for (String[] c : cases) {
            // Each case needs a fresh showing dialog, because the handler closes the previous one
            // and await waits on this one.
            Registracija.progressDialog = ProgressDialog.show(screen, "Registracija", "");
            // Setting the field and then sending message 0 replays the reply handling without a
            // server round trip.
            screen.registrationResult = Integer.parseInt(c[0]);
            Registracija.syncTask.sendEmptyMessage(0);
            await(Registracija.progressDialog);
            assertTrue(c[1], screen.statusView.getText().toString().endsWith(c[1]));
            assertTrue(c[1], ShadowToast.getTextOfLatestToast().endsWith(c[1]));
        }
        // an unknown code only closes the progress dialog
        Registracija.progressDialog = ProgressDialog.show(screen, "Registracija", "");
        // 0 matches no case, so the status line still holds the last case's text (result 7), as
        // asserted below.
        screen.registrationResult = 0;
        Registracija.syncTask.sendEmptyMessage(0);
        await(Registracija.progressDialog);
        assertFalse(Registracija.progressDialog.isShowing());
        assertTrue(screen.statusView.getText().toString().endsWith("OBNOVA REGISTRACIJSKOG KLJUČA"));
        assertTrue(FiscalUtils.isVerified);
    }
}
