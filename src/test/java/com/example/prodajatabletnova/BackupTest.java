/*
 * Drives backup and restore through the real screens under Robolectric: DatabaseDemo's menu copies
 * the live database into ProdajaNP on external storage and hands that copy to a mail chooser, and
 * VracanjeZastite, opened from Parametri, lists the files there, lets one be picked and copies it
 * back once the protection code matches. restoreScreen, choose and restore are meant to run in
 * that order, because a restore with no chosen file is refused. The article count, 13 in the demo
 * data, is read through a new DatabaseHelper each time, so a change in it shows whether the live
 * database was replaced.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.TakingsTest.clickPreference;
import static com.example.prodajatabletnova.TakingsTest.idle;
import static com.example.prodajatabletnova.TakingsTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;

/** Backup of the database to external storage (DatabaseDemo's menu), sent by e-mail, restored (VracanjeZastite). */
@RunWith(AppTestRunner.class)
public class BackupTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every backup and the chooser's list live in this folder; the second and third tests create
     * it themselves before writing into it.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");

    int articles() {
        // A new helper on each call, so the count is read from whatever file sits at the database
        // path right after a restore.
        return new DatabaseHelper(app).queryCount("SELECT COUNT(*) FROM artikli");
    }

    /** VracanjeZastite from Parametri; "Odaberi bazu podataka" lists the backups, the first one is picked. */
    VracanjeZastite restoreScreen() {
        // The restore screen is reached the way a user reaches it, through the "vracanje_zastite"
        // entry of Parametri, rather than by building VracanjeZastite directly.
        Parametri parametri = Robolectric.buildActivity(Parametri.class).setup().get();
        clickPreference(parametri, "vracanje_zastite");
        VracanjeZastite screen = next(parametri, VracanjeZastite.class).get();
        return screen;
    }

    void choose(VracanjeZastite screen, String... listed) {
        screen.findViewById(R.id.btnOdaberiBazu).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser must list exactly these names in this order, so any other file in the folder
        // that is offered makes the assertion fail.
        assertArrayEquals(listed, shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(0);
        idle();
    }

    void restore(VracanjeZastite screen, String code) {
        // The code is typed into the field before the tap, because the check reads the field when
        // the button is pressed.
        screen.txtZastKod.setText(code);
        screen.findViewById(R.id.btnVratiZast).performClick();
        idle();
    }

    @Test
    public void backupIsSentByEmailAndRestoredFromParametri() throws Exception {
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        assertEquals(13, articles());
        // A non-backup file beside the backup: the chooser below still lists only "bazaNP_bcp.db".
        // createNewFile makes no parent directories, so the folder must already exist at this
        // point.
        new File(folder, "utrzak5.pdf").createNewFile();
        shadowOf(main).clickMenuItem(R.id.zastita1);
        assertEquals("Podaci su uspješno kopirani na SD karticu!", ShadowToast.getTextOfLatestToast());
        File backup = new File(folder, "bazaNP_bcp.db");
        // The backup must be a byte-for-byte copy of the live database file.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("bazaNP").toPath()), Files.readAllBytes(backup.toPath()));

        // The static address is set before the menu action, and the mail's EXTRA_EMAIL must carry
        // exactly that one address.
        FiscalUtils.defaultEmail = "knjigovodstvo@primjer.hr";
        shadowOf(main).clickMenuItem(R.id.zastita2);
        // The send intent comes wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"knjigovodstvo@primjer.hr"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.fromFile(backup), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removing article 1 takes the count from 13 to 12, so the return to 13 after the restore
        // proves the backup was copied back.
        new DatabaseHelper(app).deleteRows("artikli", new String[] {"1"}, "artikl=?");
        assertEquals(12, articles());
        VracanjeZastite screen = restoreScreen();
        choose(screen, "bazaNP_bcp.db");
        // After the pick, the button shows the chosen file's name.
        assertEquals("bazaNP_bcp.db", ((Button) screen.findViewById(R.id.btnOdaberiBazu)).getText().toString());
        restore(screen, "YOUR_PROTECTION_CODE");
        assertEquals("Podaci su uspješno vraćeni!", ShadowToast.getTextOfLatestToast());
        assertEquals(13, articles());
    }

    /** A backup made by an older version of the app is restored and opens: the upgrade keeps its tables and rows. */
    @Test
    public void backupOfAnOlderVersionIsRestoredAndOpens() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // One added partner and one removed article make this file differ from fresh demo data, so
        // the counts after the restore show which file is open.
        db.insertRows("partneri", new String[] {"naziv"}, new String[] {"KUPAC d.o.o."});
        db.deleteRows("artikli", new String[] {"13"}, "artikl=?");
        SQLiteDatabase older = db.getWritableDatabase();
        // Version 32 marks the file as older than the app's schema; close flushes it before the
        // raw copy below.
        older.setVersion(32);
        older.close();
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Files.copy(app.getDatabasePath("bazaNP").toPath(), new File(folder, "bazaNP_bcp.db").toPath());
        VracanjeZastite screen = restoreScreen();
        choose(screen, "bazaNP_bcp.db");
        restore(screen, "YOUR_PROTECTION_CODE");
        assertEquals("Podaci su uspješno vraćeni!", ShadowToast.getTextOfLatestToast());
        assertEquals(12, articles());   // the demo article stays deleted
        assertEquals(1, new DatabaseHelper(app).queryCount("SELECT COUNT(*) FROM partneri"));
        // Opening the restored file raises it to version 33, and the two checks above show that
        // the upgrade kept both changed tables.
        assertEquals(33, new DatabaseHelper(app).getReadableDatabase().getVersion());
    }

    /** Restore refuses without a chosen backup or with a wrong protection code, and leaves the database as it is. */
    @Test
    public void restoreRefusesWithoutBackupOrWithWrongCode() throws Exception {
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Three bytes are not a database, so these checks pass only if each refusal comes before
        // any copy.
        Files.write(new File(folder, "bazaNP_bcp.db").toPath(), new byte[] {1, 2, 3});
        assertEquals(13, articles());
        VracanjeZastite screen = restoreScreen();
        // No file has been chosen yet, so the code is never checked.
        restore(screen, "YOUR_PROTECTION_CODE");
        assertEquals("Morate odabrati bazu podataka sa SD kartice.", ShadowToast.getTextOfLatestToast());
        choose(screen, "bazaNP_bcp.db");
        // The code in lower case is refused, so the comparison is case-sensitive; the empty code
        // below is refused the same way.
        restore(screen, "your_protection_code");
        assertEquals("Morate unijeti ispravan zaštitni kod.", ShadowToast.getTextOfLatestToast());
        restore(screen, "");
        assertEquals("Morate unijeti ispravan zaštitni kod.", ShadowToast.getTextOfLatestToast());
        assertEquals(13, articles());
    }
}
