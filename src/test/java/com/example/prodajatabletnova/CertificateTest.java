/*
 * Tests the screen that takes the fiscal signing certificate, using a real PKCS12 keystore made
 * once by the JDK's keytool and served to the document picker through Robolectric's content
 * resolver. pick and check always run in that order in the first test: the picked file's name
 * shows on the button, then the password and the add button start the check, whose result arrives
 * as a toast after the upload answers. Success must leave the ImaCertifikat flag in the NetPlusReg
 * preferences and one ostaloth row holding the name and the raw bytes. Each refusal must leave
 * neither behind, and fiscalEnabled must stay off.
 */
package com.example.prodajatabletnova;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.prodajatabletnova.TakingsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import app.handlers.PreferenceClickListener;
import server.StandInServers;

/** The signing certificate (OdabirDatoteke), and the checks that refuse a bad one. */
@RunWith(AppTestRunner.class)
public class CertificateTest {
    /**
     * The same password protects the generated keystore and is the one the screen must accept.
     */
    static final String PASSWORD = "Lozinka1";
    /**
     * The content URI the picker's result carries; pick registers p12's bytes under it.
     */
    static final Uri PICKED = Uri.parse("content://com.android.externalstorage.documents/document/cert.p12");
    static byte[] p12;

    /**
     * Runs once for the class: the servers start first, then the keystore is generated; p12 is
     * then shared by every test.
     */
    @BeforeClass
    public static void certificate() throws Exception {
        StandInServers.start();
        File file = File.createTempFile("cert", ".p12");
        // Only the unique name is wanted, so the empty file createTempFile leaves is removed and
        // keytool writes a new keystore at that path.
        file.delete();
        // The keytool from the running JDK makes a 2048-bit RSA key pair under alias "fisk", valid
        // for 30 days, in PKCS12 form and protected by PASSWORD.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "fisk", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD).inheritIO().start();
        // A non-zero exit from keytool fails the class at once, before any test would run with an
        // empty p12.
        assertEquals(0, keytool.waitFor());
        p12 = Files.readAllBytes(file.toPath());
        file.delete();
    }

    /**
     * Opens OdabirDatoteke. Parametri's certificate entry is enabled only in a registered app, so the
     * test begins behind that check and does not register the app.
     */
    static OdabirDatoteke open() {
        return Robolectric.buildActivity(OdabirDatoteke.class).setup().get();
    }

    /** "Odaberi certifikat": the document picker returns the .p12. */
    static void pick(OdabirDatoteke screen) {
        // Each read of PICKED gets a new stream over the same bytes, so the certificate can be
        // read more than once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(p12));
        screen.findViewById(R.id.btnDodajCert).performClick();
        // The tap must ask for a document with ACTION_OPEN_DOCUMENT.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Delivers the picker's OK result carrying PICKED, as a user's choice would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    static void check(OdabirDatoteke screen, String password) {
        screen.certPasswordField.setText(password);
        screen.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void certificateIsCheckedStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(DatabaseDemo.class).setup(); // the app's start: company data (OIB)
        OdabirDatoteke screen = open();
        pick(screen);
        assertEquals("cert.p12", ((Button) screen.findViewById(R.id.btnDodajCert)).getText().toString());
        // Clearing earlier toasts makes the null assertion below mean that the tap itself showed
        // nothing.
        ShadowToast.reset();
        check(screen, PASSWORD);
        assertNull("the tap waited for the server", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);   // the upload's answer, when it comes
        assertEquals("Certifikat je uspješno učitan i provjeren.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("NetPlusReg", 0).getBoolean("ImaCertifikat", false));

        DatabaseHelper db = new DatabaseHelper(app);
        // Certificate 1 must hold the file's name and exactly the bytes that were picked.
        Cursor row = db.rawQuery2("SELECT naziv, prijenos FROM ostaloth WHERE cert_id=1");
        assertTrue(row.moveToFirst());
        assertEquals("cert.p12", row.getString(0));
        assertArrayEquals(p12, row.getBlob(1));
        row.close();
        db.close();

        // opened again, the screen shows the stored certificate and its password
        OdabirDatoteke again = Robolectric.buildActivity(OdabirDatoteke.class).setup().get();
        assertEquals("cert.p12", ((Button) again.findViewById(R.id.btnDodajCert)).getText().toString());
        assertEquals(PASSWORD, again.certPasswordField.getText().toString());
    }

    @Test
    public void certificateIsRefusedWithoutCompanyFileOrRightPasswordAndNothingIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // With no tax number the certificate entry only warns: the listener still reports the
        // click as handled, and no activity starts.
        FiscalUtils.taxNumber = "";
        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();
        assertTrue(new PreferenceClickListener(parametri, 0).onPreferenceClick(parametri.findPreference("certifikat")));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prije unosa certifikata morate unijeti podatke o poduzeću!",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // From here the company data exists, so each refusal below comes from the certificate
        // screen's own checks.
        FiscalUtils.taxNumber = "25565188385";
        FiscalUtils.fiscalEnabled = false;
        OdabirDatoteke screen = open();
        // The refusals run in order: no file, then an empty password, then a wrong password. In
        // the last case the keystore cannot be opened, so the message speaks of its structure.
        check(screen, PASSWORD);
        assertEquals("Morate odabrati certifikat.", ShadowToast.getTextOfLatestToast());
        pick(screen);
        check(screen, "");
        assertEquals("Morate unijeti lozinku za cerifikat.", ShadowToast.getTextOfLatestToast());
        check(screen, "krivalozinka");
        assertEquals("Ne mogu pročitati certifikat (neispravna struktura)!", ShadowToast.getTextOfLatestToast());

        // None of the refused attempts turned fiscalisation on or stored anything.
        assertFalse(FiscalUtils.fiscalEnabled);
        assertFalse(app.getSharedPreferences("NetPlusReg", 0).contains("ImaCertifikat"));
        DatabaseHelper db = new DatabaseHelper(app);
        Cursor rows = db.rawQuery2("SELECT cert_id FROM ostaloth");
        assertEquals(0, rows.getCount());
        rows.close();
        db.close();
    }
}
