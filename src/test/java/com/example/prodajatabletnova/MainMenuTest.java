/*
 * Tests the app's start screen and its parameters screen by tapping through them under
 * Robolectric: a user created in KorisnikNovi logs in through the dialog DatabaseDemo shows, stays
 * logged in across starts through the ActivKor int in NetPlusReg, and logs out from the main list.
 * A wrong registration key and a wrong password are checked for their messages and for what they
 * leave unchanged. In Parametri, settings are edited through their preference dialogs, and every
 * entry that opens a screen is followed into it. setUp resets the FiscalUtils statics the start
 * reads, and the helpers at the end are shared with other test classes.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.clickPreference;
import static com.example.prodajatabletnova.TakingsTest.idle;
import static com.example.prodajatabletnova.TakingsTest.next;
import static com.example.prodajatabletnova.TakingsTest.rows;
import static com.example.prodajatabletnova.TakingsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;

/** Start (main menu, login, logout, key check) and the parameters screen (Parametri), driven from the screens. */
@RunWith(AppTestRunner.class)
public class MainMenuTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FiscalUtils.isVerified = true;   // the unregistered app's start value (static fields outlive a test)
        // No logged-in user and no server address, so each test's start shows the login dialog
        // unless ActivKor is stored.
        FiscalUtils.activeUser = 0;
        FiscalUtils.serverAddress = "";
    }

    @Test
    public void mainMenuShowsCompanyAndNewUserLogsInAndOut() {
        KorisnikNovi form = Robolectric.buildActivity(KorisnikNovi.class).setup().get();
        form.nameInput.setText("ANA ANIĆ");
        form.oibInput.setText("12345678903");
        form.passwordInput.setText("tajna7");
        // Saving the form adds the user that logs in below; the login gives that user id 2.
        form.findViewById(R.id.btnAdd).performClick();

        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        // The three header lines must show the company's name, its tax number and the premises and
        // device labels, joined here by "|".
        assertEquals("Poduzeće d.o.o.|25565188385|Prostor / uređaj: PRO1 / 1",
                text(main, R.id.textView1) + "|" + text(main, R.id.textView2) + "|" + text(main, R.id.textView3));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        ((TextView) login.findViewById(R.id.logLozinka)).setText("tajna7");
        login.findViewById(R.id.btnPrijava).performClick();
        assertFalse(login.isShowing());
        assertEquals(2, FiscalUtils.activeUser);
        // The login stores the user id both in the static field and in NetPlusReg as an int.
        assertEquals(2, app.getSharedPreferences("NetPlusReg", 0).getInt("ActivKor", 0));

        Robolectric.buildActivity(DatabaseDemo.class).setup();     // next start: the user stays logged in
        // With ActivKor stored, the next start shows no new dialog, so the latest dialog is still
        // the first login.
        assertSame(login, ShadowDialog.getLatestDialog());

        // Entry 5 of the main list logs out: the screen finishes and both the field and the stored
        // int go to 0.
        clickItem(main.findViewById(R.id.android_list), 5);        // "Odjava"
        assertTrue(main.isFinishing());
        assertEquals(0, FiscalUtils.activeUser);
        assertEquals(0, app.getSharedPreferences("NetPlusReg", 0).getInt("ActivKor", -1));   // an int, as the login stores it
        // After logout, a start shows a new login dialog.
        Robolectric.buildActivity(DatabaseDemo.class).setup();
        assertNotSame(login, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongRegistrationKeyIsReportedAndWrongPasswordRefused() {
        // Company row 1 gets a registration number, an e-mail address and a hash that does not
        // match them. The start must then report the key and leave isVerified at its start value.
        new DatabaseHelper(app).updateRows(new String[]{"ntp", "ntpem", "ntp_hash"},
                new String[]{"12345-67890", "ured@firma.hr", "krivi-kljuc"}, new String[]{"1"}, "poduzece", "pod_id=?");
        Robolectric.buildActivity(DatabaseDemo.class).setup();
        assertTrue(ShadowToast.showedToast("Registracijski ključ nije ispravan! Potrebna registracija."));
        assertTrue(FiscalUtils.isVerified);

        Dialog login = ShadowDialog.getLatestDialog();
        TextView password = login.findViewById(R.id.logLozinka);
        password.setText("krivo");
        // A wrong password shows the toast, clears the field, keeps the dialog open and stores no
        // user.
        login.findViewById(R.id.btnPrijava).performClick();
        assertEquals("Kriva lozinka", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        assertTrue(login.isShowing());
        assertEquals(0, FiscalUtils.activeUser);
        assertFalse(app.getSharedPreferences("NetPlusReg", 0).contains("ActivKor"));
    }

    @Test
    public void parametriStoresSettingsShowsLicencesAndOpensItsScreens() {
        // A stored user lets the start skip the login dialog, so the list can be used at once.
        app.getSharedPreferences("NetPlusReg", 0).edit().putInt("ActivKor", 1).commit();
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        clickItem(main.findViewById(R.id.android_list), 4);
        Parametri settings = next(main, Parametri.class).get();

        // Editing through the dialog updates FiscalUtils at once. The USB interface is kept as
        // text, "2", and read back as the int 2.
        editPreference(settings, "defaultEmail", "ured@firma.hr");
        assertEquals("ured@firma.hr", FiscalUtils.defaultEmail);
        editPreference(settings, "usb_interface", "2");
        assertEquals(2, FiscalUtils.usbInterface);
        FiscalUtils.noCroatianLetters = false;
        // The checkbox's value reaches FiscalUtils only when DatabaseDemo starts again.
        clickPreference(settings, "pisac_hr");                    // read at the next start
        Robolectric.buildActivity(DatabaseDemo.class).setup();
        assertTrue(FiscalUtils.noCroatianLetters);
        FiscalUtils.noCroatianLetters = false;

        clickPreference(settings, "licostalo");
        LicencaPrava library = next(settings, LicencaPrava.class).get();
        // The library licence screen hides its button. The agreement below shows it, and a tap on
        // it closes that screen.
        assertTrue(text(library, R.id.textLicenca).startsWith("Upotreba ActionBarSherlock library po licenci:"));
        assertEquals(View.GONE, library.findViewById(R.id.button1).getVisibility());
        clickPreference(settings, "ugovor_licenca");
        LicencaPrava agreement = next(settings, LicencaPrava.class).get();
        assertTrue(text(agreement, R.id.textLicenca).startsWith("UGOVOR O LICENCI"));
        agreement.findViewById(R.id.button1).performClick();
        assertTrue(agreement.isFinishing());

        // Each preference key is paired with the screen it must open; the loop fails with the
        // key's name if that screen finishes at once.
        Object[][] entries = {{"poduzece", Poduzece.class}, {"poslovni_prostor", PoslovniProstor.class},
                {"korisnici", Korisnici.class}, {"grupe", Grupe.class}, {"artikli", Artikl.class}, {"porezi", Porezi.class},
                {"nacini_placanja", NaciniPlacanja.class}, {"partneri", Partneri.class}, {"prijenos", PrijenosCServer.class},
                {"registracija", Registracija.class}, {"vracanje_zastite", VracanjeZastite.class}};
        for (Object[] entry : entries) {
            clickPreference(settings, (String) entry[0]);
            Activity screen = next(settings, (Class<? extends Activity>) entry[1]).get();
            assertFalse((String) entry[0], screen.isFinishing());
        }
        // In an unregistered app, the certificate entry starts no activity.
        clickPreference(settings, "certifikat");                   // closed in the unregistered app
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers (MasterDataTest uses them too)

    static void clickItem(ListView list, int position) {
        // Builds the list's rows first, so getChildAt returns the view the click is made on, and
        // passes the adapter's id for that position.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The message of the dialog shown last (AlertDialog of DialogUtils.showMessage or a plain error Dialog). */
    static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** All rows of the query: columns joined by "|", rows by ";". */
    static String row(String sql) {
        // Integer.MAX_VALUE as the limit, so no row is left out.
        return rows(sql, Integer.MAX_VALUE);
    }

    static void editPreference(Parametri screen, String key, String value) {
        // The click opens the preference's dialog. The positive button then saves the new text, as
        // a user's OK would.
        clickPreference(screen, key);
        ((EditTextPreference) screen.findPreference(key)).getEditText().setText(value);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
