/*
 * Exercises the master-data screens under Robolectric. Each test builds list and form activities,
 * types into their fields and taps save or delete. It then checks the database through row, along
 * with toasts, dialogs and the static FiscalUtils fields. StandInServers starts once for the
 * class. Before each test, setUp puts FiscalUtils back to a fixed verification flag, server
 * address and tax number, because those statics outlive a test. The repeated screen sequences live
 * in helpers: addThenEdit, fiscalize and set are static, while refused and form use the instance's
 * app.
 */
package com.example.prodajatabletnova;

import static com.example.prodajatabletnova.MainMenuTest.*;
import static com.example.prodajatabletnova.TakingsTest.await;
import static com.example.prodajatabletnova.TakingsTest.idle;
import static com.example.prodajatabletnova.TakingsTest.indexOf;
import static com.example.prodajatabletnova.TakingsTest.next;
import static com.example.prodajatabletnova.TakingsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.Consumer;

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

import app.handlers.DatabaseHelper;
import app.handlers.FiscalUtils;
import server.StandInServers;

/** Master data (articles, groups, taxes, payment methods, users, partners, company, premises) and the rules it rests on.
 *  (A partner picked as a receipt's customer: ReceiptTest; a new user's login: MainMenuTest.) */
@RunWith(AppTestRunner.class)
public class MasterDataTest {
    /**
     * Reassigned in setUp for every test; it is used for shared preferences, DatabaseHelper and
     * the intents built by form.
     */
    Application app;

    /**
     * Runs once before any test in the class, so every test that fiscalizes premises finds the
     * servers already listening.
     */
    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @Before
    public void setUp() {
        // The application of the current Robolectric test; tests read its shared preferences and
        // open the database through it.
        app = RuntimeEnvironment.getApplication();
        FiscalUtils.isVerified = true;   // the unregistered app's start value
        FiscalUtils.serverAddress = "";
        FiscalUtils.taxNumber = "25565188385";
    }

    /**
     * The cast assumes the id names an EditText and throws ClassCastException otherwise; the
     * premises loop uses it to blank one field by id.
     */
    static void set(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** "Dodaj" on the list screen opens the empty form; the saved row is then opened from the list and edited. */
    static <F extends Activity> void addThenEdit(Class<? extends Activity> listType, int listId, int position,
                                                 Class<F> formType, int saveId, Consumer<F> fill, Consumer<F> edit) {
        // setup() drives the list through create, start and resume, so its options menu and list
        // view exist before the menu click.
        ActivityController<? extends Activity> list = Robolectric.buildActivity(listType).setup();
        // Taps the list's add menu item, which must start the form activity that next picks up on
        // the following line.
        shadowOf(list.get()).clickMenuItem(R.id.dodaj_sifru);
        F form = next(list.get(), formType).get();
        fill.accept(form);
        form.findViewById(saveId).performClick();
        // A save that passes validation finishes the form; a refused save keeps it open, as
        // refused checks.
        assertTrue(form.isFinishing());
        // Pausing and resuming the list before the tap lets it show the row just saved, which the
        // caller expects at the given position.
        list.pause().resume();
        clickItem(list.get().findViewById(listId), position);
        // The row tap must start the same form type again, now loaded with the saved values so
        // edit can assert them before changing them.
        F again = next(list.get(), formType).get();
        edit.accept(again);
        again.findViewById(saveId).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void masterDataIsAddedEditedFromItsListsAndPremisesFiscalized() throws Exception {
        // Two groups exist beforehand, so the new group is the third row, list position 2, and
        // gets grupa_id 3.
        addThenEdit(Grupe.class, R.id.listGrupe, 2, GrupeNova.class, R.id.btnAdd,
                f -> f.inName.setText("PIĆA"),
                f -> { assertEquals("PIĆA", f.inName.getText().toString()); f.inName.setText("PIĆA I SOKOVI"); });
        // Filtering on grupa_id > 2 isolates the new row; id 3 carrying the edited name shows that
        // the edit changed the row the add created.
        assertEquals("3|PIĆA I SOKOVI", row("SELECT grupa_id, naziv FROM grupa WHERE grupa_id > 2"));
        Grupe groups = Robolectric.buildActivity(Grupe.class).setup().get();   // a tap leaves the list readable
        clickItem(groups.listData, 0);
        clickItem(groups.listData, 1);
        // After two taps in a row, the list's cursor must still be open, so later reads of the
        // list keep working.
        assertFalse(groups.dataCursor.isClosed());

        // Five taxes exist beforehand, so the new one is at position 5 and becomes porez_id 6.
        addThenEdit(Porezi.class, R.id.listPorezi, 5, PorezNovi.class, R.id.btnAdd,
                f -> { f.nameField.setText("Porez 13%"); f.rateField.setText("13"); },
                f -> { assertEquals(13, Double.parseDouble(f.rateField.getText().toString()), 0); f.exemptCheckBox.setChecked(true); });
        // In SQLite the expression stopa = 13 yields 1 when true, so "6|Porez 13%|1|1" means the
        // rate survived the edit and the checkbox set neoporezivo to 1.
        assertEquals("6|Porez 13%|1|1", row("SELECT porez_id, naziv, stopa = 13, neoporezivo FROM porez WHERE porez_id > 5"));

        addThenEdit(NaciniPlacanja.class, R.id.listPlac, 5, NaciniPlacNovi.class, R.id.btnAddPl,
                f -> { f.nameInput.setText("VIRMAN"); f.oznakaSpinner.setSelection(3); },
                f -> { assertEquals(3, f.oznakaSpinner.getSelectedItemPosition()); f.oznakaSpinner.setSelection(4); });
        assertEquals("6|VIRMAN|O", row("SELECT placanje_id, naziv, oznaka FROM placanja WHERE placanje_id > 5"));

        // The partner table starts empty, so the new partner is list position 0 and partner_id 1.
        addThenEdit(Partneri.class, R.id.listPart, 0, PartnerNovi.class, R.id.btnAdd,
                f -> { f.nameField.setText("KUPAC d.o.o."); f.oibField.setText("12345678903"); f.cityField.setText("Split"); },
                f -> { assertEquals("12345678903", f.oibField.getText().toString()); f.cityField.setText("Zadar"); });
        assertEquals("1|KUPAC d.o.o.|12345678903|Zadar", row("SELECT partner_id, naziv, oib, mjesto FROM partneri"));

        String[] stored = new String[1];            // a user's password: stored encrypted, shown decrypted, kept by an edit
        // One user exists beforehand, so the new user sits at list position 1 and gets korisnik 2.
        addThenEdit(Korisnici.class, R.id.listSifarnik, 1, KorisnikNovi.class, R.id.btnAdd, f -> {
            f.nameInput.setText("ANA ANIĆ"); f.oibInput.setText("12345678903"); f.passwordInput.setText("tajna7"); },
                f -> { stored[0] = row("SELECT lozinka FROM korisnici WHERE korisnik=2");
                    assertEquals("tajna7", f.passwordInput.getText().toString()); f.oibInput.setText("98765432106"); });
        // The stored column must differ from the typed password, while the form shows the typed
        // text.
        assertNotEquals("tajna7", stored[0]);
        // After the edit only the OIB changes; lozinka still equals the value read before the
        // edit, so an edit that leaves the password alone does not re-encrypt or clear it.
        assertEquals("2|ANA ANIĆ|98765432106|" + stored[0], row("SELECT korisnik, imeprezime, OIB, lozinka FROM korisnici WHERE korisnik > 1"));

        // an article in the new group and tax, then picked from the article list and repriced
        Artikl artikl = Robolectric.buildActivity(Artikl.class).setup().get();
        // braSpinner and taxSpinner are static fields of Artikl, so they are reached through the
        // class, not the instance.
        artikl.name.setText("SOK OD NARANČE");
        Artikl.braSpinner.setSelection(2);
        artikl.pric.setText("10.5");
        Artikl.taxSpinner.setSelection(5);
        artikl.findViewById(R.id.btnAdd).performClick();
        assertTrue(artikl.isFinishing());
        // Thirteen articles exist beforehand, so the new one is artikl 14; potrosnja and ambalaza
        // stay 0 because nothing set them.
        String saved = "14|SOK OD NARANČE|3|10.5|6|0|0";
        assertEquals(saved, row("SELECT artikl, naziv, grupa, cijena, stopa, potrosnja, ambalaza FROM artikli WHERE artikl > 13"));
        // A fresh Artikl screen is needed because the save finished the previous one.
        artikl = Robolectric.buildActivity(Artikl.class).setup().get();
        ListView articles = artikl.findViewById(R.id.listSifarnik);
        // Picking a row loads the article into this same screen's fields instead of opening
        // another activity.
        clickItem(articles, indexOf(articles, "SOK OD NARANČE"));
        // The spinners must return to positions 2 and 5, the positions used on add.
        assertEquals("SOK OD NARANČE|10.5|2|5", artikl.name.getText() + "|" + artikl.pric.getText() + "|"
                + Artikl.braSpinner.getSelectedItemPosition() + "|" + Artikl.taxSpinner.getSelectedItemPosition());
        artikl.pric.setText("11");
        artikl.findViewById(R.id.btnAdd).performClick();
        // The row still has id 14 and only the price differs, so saving a picked article updates
        // it rather than adding a second one.
        assertEquals(saved.replace("10.5", "11"), row("SELECT artikl, naziv, grupa, cijena, stopa, potrosnja, ambalaza FROM artikli WHERE artikl > 13"));

        // company: the OIB stays locked in the unregistered app; the main menu shows the new name
        Poduzece company = Robolectric.buildActivity(Poduzece.class).setup().get();
        assertFalse(company.oibField.isEnabled());
        company.nameField.setText("Trgovina Mara d.o.o.");
        company.typeGroup.check(R.id.radio1);
        company.findViewById(R.id.btnAdd).performClick();
        assertEquals("Podaci su zapisani.", ShadowToast.getTextOfLatestToast());
        assertEquals("Trgovina Mara d.o.o.|2", row("SELECT naziv, vrsta FROM poduzece"));
        // A freshly built main screen reads the company name from the table, so the new name shows
        // at once.
        assertEquals("Trgovina Mara d.o.o.", text(Robolectric.buildActivity(DatabaseDemo.class).setup().get(), R.id.textView1));
        assertEquals("25565188385", FiscalUtils.taxNumber);

        // business premises: saved (with a date from its picker), then fiscalized through the stand-in
        PoslovniProstor premises = Robolectric.buildActivity(PoslovniProstor.class).setup().get();
        // Before any input, the form shows PRO1 as its premises code.
        assertEquals("PRO1", premises.prostorField.getText().toString());
        premises.prostorField.setText("PRO2");
        premises.naplUredjajField.setText("2");
        premises.datumButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is January, and the button shows
        // day.month.year without leading zeros.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // idle lets queued main-thread work, such as the date listener's update, run before the
        // button text is read.
        idle();
        assertEquals("15.1.2024", premises.datumButton.getText().toString());
        premises.findViewById(R.id.btnAdd).performClick();
        assertEquals("Poslovni prostor je zapisan.", ShadowToast.getTextOfLatestToast());
        // mjesto was not typed, so the value the form already held is what gets saved.
        assertEquals("PRO2|2|Mjesto", row("SELECT prostor, uredjaj, mjesto FROM prostori"));
        // Besides the table row, the save writes the premises code to the NetPlusReg preferences
        // under PoslPro and sets FiscalUtils.defaultDevice from the device field.
        assertEquals("PRO2", app.getSharedPreferences("NetPlusReg", 0).getString("PoslPro", ""));
        assertEquals("2", FiscalUtils.defaultDevice);
        assertEquals("Uspješna fiskalizacija prostora!", fiscalize(premises));
    }

    /** "Prijava prostora" from the menu; returns the message shown once the fiscal stand-in has answered. */
    static String fiscalize(PoslovniProstor premises) throws InterruptedException {
        // The newest alert dialog is captured first, so the assertion after the request can tell
        // that a new one appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(premises).clickMenuItem(R.id.fisk_prostor);
        // The request runs while the static progress dialog of PoslovniProstor shows; await blocks
        // until that is over.
        await(PoslovniProstor.progressDialog);
        // If no new alert dialog appeared, the assertion fails with "no reply" instead of reading
        // an old message.
        assertNotSame("no reply", before, ShadowAlertDialog.getLatestAlertDialog());
        // message reads the text of the latest dialog, so the caller gets what the user saw.
        return message();
    }

    @Test
    public void premisesRequestIsRefusedWithTheServersReason() throws Exception {
        // A fresh screen with the values it shows before any save; the request is made without
        // saving anything to prostori.
        PoslovniProstor premises = Robolectric.buildActivity(PoslovniProstor.class).setup().get();
        premises.mjestoField.setText("");             // the request takes the fields as typed, unsaved
        String refused = fiscalize(premises);
        // the reason reads back whole, though its cipher has bytes that windows-1250 leaves undefined
        assertEquals("GREšKA prilikom fiskalizacije. Nedostaje mjesto", refused);
        FiscalUtils.taxNumber = "";                   // no company OIB yet
        refused = fiscalize(premises);
        assertEquals("GREšKA prilikom fiskalizacije. Neispravan OIB", refused);
    }

    /** Fills a new form, taps save, and expects the given toast with the table unchanged and the form still open. */
    <F extends Activity> void refused(Class<F> type, int saveId, String table, String toast, Consumer<F> fill) {
        // The table is read before and after the tap, so any write, even a partial one, fails the
        // test.
        String before = row("SELECT * FROM " + table);
        F form = Robolectric.buildActivity(type).setup().get();
        fill.accept(form);
        // Clearing earlier toasts matters: a toast left by a previous form would otherwise satisfy
        // the check, and for the null case it proves no toast was shown.
        ShadowToast.reset();
        form.findViewById(saveId).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The failure message starts with the form class and expected toast, so a failing case in
        // the long list below is easy to find.
        assertEquals(type.getSimpleName() + ": " + toast, before, row("SELECT * FROM " + table));
        assertFalse(type.getSimpleName() + ": " + toast, form.isFinishing());   // the typed input stays on screen
    }

    @Test
    public void formsRefuseToSaveWithoutRequiredFieldsOrWithABadNumber() {
        refused(Artikl.class, R.id.btnAdd, "artikli", "Polje <Naziv artikla> je obavezno!", f -> f.pric.setText("5"));
        refused(Artikl.class, R.id.btnAdd, "artikli", "Polje <Cijena + PDV> je obavezno!", f -> f.name.setText("SOK"));
        // A price typed with a decimal comma, "12,50", is refused with no toast at all; the table
        // stays unchanged and the form stays open.
        refused(Artikl.class, R.id.btnAdd, "artikli", null, f -> { f.name.setText("SOK"); f.pric.setText("12,50"); });
        refused(GrupeNova.class, R.id.btnAdd, "grupa", "Polje <Naziv grupe> je obavezno!", f -> {});
        refused(PorezNovi.class, R.id.btnAdd, "porez", "Polje <Naziv poreza> je obavezno!", f -> f.rateField.setText("13"));
        refused(PorezNovi.class, R.id.btnAdd, "porez", "Polje <Stopa poreza> je obavezno!", f -> f.nameField.setText("P"));
        refused(NaciniPlacNovi.class, R.id.btnAddPl, "placanja", "Polje <Naziv plaćanja> je obavezno!", f -> {});
        refused(PartnerNovi.class, R.id.btnAdd, "partneri", "Polje <Naziv> je obavezno!", f -> f.oibField.setText("12345678903"));
        refused(KorisnikNovi.class, R.id.btnAdd, "korisnici", "Polje <Ime i prezime korisnika> je obavezno!",
                f -> { f.oibInput.setText("12345678903"); f.passwordInput.setText("x"); });
        refused(KorisnikNovi.class, R.id.btnAdd, "korisnici", "Polje <OIB korisnika> je obavezno!",
                f -> { f.nameInput.setText("ANA"); f.passwordInput.setText("x"); });
        refused(KorisnikNovi.class, R.id.btnAdd, "korisnici", "Polje <Lozinka> je obavezno!",
                f -> { f.nameInput.setText("ANA"); f.oibInput.setText("12345678903"); });
        // The company form is opened with its name already filled, so the name is cleared to hit
        // the required-field check.
        refused(Poduzece.class, R.id.btnAdd, "poduzece", "Polje <Naziv> je obavezno!", f -> f.nameField.setText(""));
        // Each pair holds a premises field id and the label its required-field toast names.
        Object[][] premises = {{R.id.pNaplUredjaj, "Napl.uređaj"}, {R.id.pProstor, "Prostor"}, {R.id.pPosta, "Pošta"},
                {R.id.pMjesto, "Mjesto"}, {R.id.pRadnoVrijeme, "Rad. vrijeme"}, {R.id.pNamjena, "Namjena"}};
        // Only one field is blanked per run and the others keep the values the form shows, so each
        // toast comes from that field alone.
        for (Object[] p : premises)
            refused(PoslovniProstor.class, R.id.btnAdd, "prostori", "Polje <" + p[1] + "> je obavezno!", f -> set(f, (int) p[0], ""));
    }

    @Test
    public void deleteIsRefusedWhileTheRowIsInUse() {
        DatabaseHelper db = new DatabaseHelper(app);
        // This data puts partner 1 and user 1 on receipt 1, and article 1 on that receipt's item,
        // so each of them is referenced.
        db.insertRows("partneri", new String[]{"naziv"}, new String[]{"KUPAC d.o.o."});
        db.insertRows("racuni", new String[]{"racun", "godina", "vrsta", "korisnik", "partner"}, new String[]{"1", "2024", "M", "1", "1"});
        db.insertRows("stavke", new String[]{"racun_id", "stavka", "artikl", "naziv"}, new String[]{"1", "1", "1", "KRUH BIJELI"});
        Artikl artikl = Robolectric.buildActivity(Artikl.class).setup().get();
        ListView articles = artikl.findViewById(R.id.listSifarnik);
        // Picking the article loads it into the Artikl screen, whose delete button then acts on
        // artikl 1.
        clickItem(articles, indexOf(articles, "KRUH BIJELI"));
        // Each entry holds the open form, the query for its row, and the text the refusal must
        // start with after the common prefix; group 1 is in use through its articles.
        Object[][] inUse = {
                {artikl, "SELECT naziv FROM artikli WHERE artikl=1", "Artikl se koristi. Postavite ga kao neaktivnog"},
                {form(GrupeNova.class, 1), "SELECT naziv FROM grupa WHERE grupa_id=1", "Grupa se koristi."},
                {form(PartnerNovi.class, 1), "SELECT naziv FROM partneri WHERE partner_id=1", "Kupac je na računima."},
                {form(KorisnikNovi.class, 1), "SELECT imeprezime FROM korisnici WHERE korisnik=1", "Korisnik ima izra"}};
        for (Object[] c : inUse) {
            String before = row((String) c[1]);
            ((Activity) c[0]).findViewById(R.id.btnBrisi).performClick();
            // Only a prefix is compared, and the actual message is passed as the failure text so a
            // mismatch shows what appeared.
            assertTrue(message(), message().startsWith("BRISANJE NIJE DOZVOLJENO. " + c[2]));
            // A refused delete leaves the form open, and the row read before the tap must be
            // unchanged after it.
            assertFalse(((Activity) c[0]).isFinishing());
            assertEquals(before, row((String) c[1]));
        }
        GrupeNova unused = form(GrupeNova.class, 2);   // USLUGA: no article uses it
        unused.findViewById(R.id.btnBrisi).performClick();
        // Deleting an unreferenced group finishes the form, and only group 1 remains in the table.
        assertTrue(unused.isFinishing());
        assertEquals("1|ROBA", row("SELECT grupa_id, naziv FROM grupa"));
    }

    <F extends Activity> F form(Class<F> type, int id) {
        // The id travels as the intent extra "sifra", so the form opens loaded with that row,
        // ready for delete.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("sifra", id)).setup().get();
    }
}
