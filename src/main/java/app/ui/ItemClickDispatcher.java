/*
 * Routes item clicks for many screens through one listener. caseIndex picks the branch, and target
 * is cast to the type that branch expects, so pairing an index with another target type throws
 * ClassCastException at click time. Dropdown branches move the choice into the owning widget and
 * dismiss its popup. The other branches load the clicked record into the screen's fields, save a
 * chosen printer, or start an editor or viewer activity keyed by the row's id. Indices above 11
 * and any negative index fall into the last branch, which expects a Utrsci.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.prodajatabletnova.Artikl;
import com.example.prodajatabletnova.BlueToothUredjaji;
import com.example.prodajatabletnova.EvidencijaUtrska;
import com.example.prodajatabletnova.Grupe;
import com.example.prodajatabletnova.GrupeNova;
import com.example.prodajatabletnova.Korisnici;
import com.example.prodajatabletnova.KorisnikNovi;
import com.example.prodajatabletnova.NaciniPlacNovi;
import com.example.prodajatabletnova.NaciniPlacanja;
import com.example.prodajatabletnova.PartnerNovi;
import com.example.prodajatabletnova.Partneri;
import com.example.prodajatabletnova.PorezNovi;
import com.example.prodajatabletnova.Porezi;
import com.example.prodajatabletnova.Racun;
import com.example.prodajatabletnova.RacunPregled;
import com.example.prodajatabletnova.RacunPretrazivanje;
import com.example.prodajatabletnova.Utrsci;
import com.example.prodajatabletnova.UtrzakPregled;

import popup.DropdownPopup;
import popup.ListPopup;

import app.handlers.ArtiklItem;
import app.handlers.DatabaseHelper;
import app.handlers.DeviceEntry;
import app.handlers.FiscalUtils;
import app.handlers.ReceiptItem;
import app.handlers.ReceiptRow;

/** Shared item click listener; caseIndex selects which screen's handling applies to target. */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int caseIndex;
    public final Object target;

    public ItemClickDispatcher(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        Intent intent;
        Object obj = this.target;
        switch (this.caseIndex) {
            case 0:
                SyncRunnable syncRunnable = (SyncRunnable) obj;
                // A negative position means the click did not come from a list row. The item is
                // then the popup list's selected item while the popup is showing, and null
                // otherwise.
                Object item = i < 0 ? syncRunnable.popup.popupWindow.isShowing() ? syncRunnable.popup.listView.getSelectedItem() : null : syncRunnable.getAdapter().getItem(i);
                // The value is stored before the listener runs, so the listener already sees the
                // new selection.
                SyncRunnable.setSelectedValue(syncRunnable, item);
                AdapterView.OnItemClickListener onItemClickListener = syncRunnable.getOnItemClickListener();
                ListPopup listPopup = syncRunnable.popup;
                if (onItemClickListener != null) {
                    // Without a clicked view or position, report the popup's current selection instead
                    if (view == null || i < 0) {
                        // When the popup is hidden, the listener gets a null view, position -1 and
                        // id Long.MIN_VALUE.
                        view = listPopup.popupWindow.isShowing() ? listPopup.listView.getSelectedView() : null;
                        i = listPopup.popupWindow.isShowing() ? listPopup.listView.getSelectedItemPosition() : -1;
                        j = listPopup.popupWindow.isShowing() ? listPopup.listView.getSelectedItemId() : Long.MIN_VALUE;
                    }
                    onItemClickListener.onItemClick(listPopup.listView, view, i, j);
                }
                // The popup is dismissed whether or not a listener is registered.
                listPopup.dismiss();
                return;
            case 1:
                DropdownPopup dropdownPopup = (DropdownPopup) obj;
                // setSelection runs first, so the spinner already holds the new position when
                // performItemClick reports it. The click is forwarded only when a listener is
                // registered.
                dropdownPopup.spinner.setSelection(i);
                if (dropdownPopup.spinner.getOnItemClickListener() != null) {
                    dropdownPopup.spinner.performItemClick(view, i, dropdownPopup.adapter.getItemId(i));
                }
                dropdownPopup.dismiss();
                return;
            case 2:
                Artikl artikli = (Artikl) obj;
                // Fields are cleared first, so a failed lookup leaves them blank rather than
                // showing the previous article.
                artikli.clearInputs();
                // Position i indexes artikli.items, so that list must keep the same order as the
                // adapter's rows.
                int i2 = ((ArtiklItem) artikli.items.get(i)).id;
                artikli.artikl = i2;
                DatabaseHelper databaseHelper = new DatabaseHelper(artikli);
                Cursor rawQuery2 = null;
                try {
                    // The inner join pulls the tax name along with the article, so an article
                    // whose stopa has no matching porez row returns no row at all.
                    rawQuery2 = databaseHelper.rawQuery2("SELECT A.*, B.naziv AS naziv_por FROM artikli A JOIN porez B ON A.stopa=B.porez_id WHERE artikl=" + String.valueOf(i2));
                    if (rawQuery2 != null) {
                        // The moveToFirst result is not checked. If no row matches, the first
                        // getString throws and the catch reports it through showMsg.
                        rawQuery2.moveToFirst();
                        artikli.name.setText(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("naziv")));
                        // selectBraSpin and selectTaxSpin are static, so they are called on the
                        // class with the group and tax codes read from the row.
                        Artikl.selectBraSpin(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("grupa")));
                        artikli.pric.setText(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("cijena")));
                        Artikl.selectTaxSpin(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("stopa")));
                        artikli.konz.setText(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("potrosnja")));
                        artikli.ambal.setText(rawQuery2.getString(rawQuery2.getColumnIndexOrThrow("ambalaza")));
                        rawQuery2.close();
                    }
                    return;
                } catch (Exception e) {
                    artikli.showMsg(e.toString());
                    return;
                } finally {
                    // This runs on both returns above, so the cursor and the helper are closed
                    // after both success and error.
                    if (rawQuery2 != null) rawQuery2.close();
                    databaseHelper.close();
                }
            case 3:
                BlueToothUredjaji blueToothUredjaji = (BlueToothUredjaji) obj;
                // The MAC is stored in the static FiscalUtils.printerMac for the running process
                // and is also saved under pubPrinterMAC in the NetPlusReg preferences.
                FiscalUtils.printerMac = ((DeviceEntry) blueToothUredjaji.devices.get(i)).address;
                SharedPreferences.Editor edit = blueToothUredjaji.getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE).edit();
                edit.putString("pubPrinterMAC", FiscalUtils.printerMac);
                // commit writes synchronously, so the preference is saved before the screen
                // finishes.
                edit.commit();
                Toast.makeText(blueToothUredjaji, "Odabrani pisač: " + ((DeviceEntry) blueToothUredjaji.devices.get(i)).name, Toast.LENGTH_SHORT).show();
                blueToothUredjaji.finish();
                return;
            case 4:
                EvidencijaUtrska evidencijaUtrska = (EvidencijaUtrska) obj;
                // Position i indexes racuni, which must match the adapter's row order. Only the
                // receipt id is sent, as racun, with pregled set to true.
                int i3 = ((ReceiptRow) evidencijaUtrska.racuni.get(i)).receiptId;
                Intent intent2 = new Intent(evidencijaUtrska, RacunPregled.class);
                intent2.putExtra("racun", i3);
                intent2.putExtra("pregled", true);
                // An existing RacunPregled is brought forward instead of a second one being stacked.
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                evidencijaUtrska.startActivity(intent2);
                return;
            case 5:
                // For cursor-backed lists, getItemAtPosition returns the adapter's Cursor moved to
                // row i. getColumnIndexOrThrow throws IllegalArgumentException if the query did
                // not select an _id column. The next four branches repeat these steps, each
                // passing the id as sifra to its own editor screen.
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
                int i4 = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                Grupe grupe = (Grupe) obj;
                Intent intent3 = new Intent(grupe, GrupeNova.class);
                intent3.putExtra("sifra", i4);
                grupe.startActivity(intent3);
                return;
            case 6:
                Cursor cursor2 = (Cursor) adapterView.getItemAtPosition(i);
                int i5 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_id"));
                Korisnici korisnici = (Korisnici) obj;
                Intent intent4 = new Intent(korisnici, KorisnikNovi.class);
                intent4.putExtra("sifra", i5);
                korisnici.startActivity(intent4);
                return;
            case 7:
                Cursor cursor3 = (Cursor) adapterView.getItemAtPosition(i);
                int i6 = cursor3.getInt(cursor3.getColumnIndexOrThrow("_id"));
                NaciniPlacanja naciniPlacanja = (NaciniPlacanja) obj;
                Intent intent5 = new Intent(naciniPlacanja, NaciniPlacNovi.class);
                intent5.putExtra("sifra", i6);
                naciniPlacanja.startActivity(intent5);
                return;
            case 8:
                Cursor cursor4 = (Cursor) adapterView.getItemAtPosition(i);
                int i7 = cursor4.getInt(cursor4.getColumnIndexOrThrow("_id"));
                Partneri partneri = (Partneri) obj;
                // A fromReceipt of 0 or more means the screen was opened to pick a partner.
                // The chosen _id goes into FiscalUtils.selectedPartner and the screen closes without
                // opening the editor.
                if (partneri.fromReceipt > -1) {
                    FiscalUtils.selectedPartner = i7;
                    cursor4.getString(cursor4.getColumnIndexOrThrow("naziv"));
                    partneri.finish();
                    return;
                }
                // A fromReceipt of -1 or below opens the partner editor for the row, as the other
                // cursor lists do.
                Intent intent6 = new Intent(partneri, PartnerNovi.class);
                intent6.putExtra("sifra", i7);
                partneri.startActivity(intent6);
                return;
            case 9:
                Cursor cursor5 = (Cursor) adapterView.getItemAtPosition(i);
                int i8 = cursor5.getInt(cursor5.getColumnIndexOrThrow("_id"));
                Porezi porezi = (Porezi) obj;
                Intent intent7 = new Intent(porezi, PorezNovi.class);
                intent7.putExtra("sifra", i8);
                porezi.startActivity(intent7);
                return;
            case 10:
                Racun racun = (Racun) obj;
                // The line's position and article id are kept on the Racun, and its values are
                // copied into the edit fields.
                racun.selectedItemPos = i;
                ReceiptItem receiptItem = (ReceiptItem) racun.items.get(i);
                racun.nameView.setText(receiptItem.name);
                racun.selectedArticleId = receiptItem.articleId;
                racun.priceView.setText(String.valueOf(receiptItem.price));
                // total is set from basePrice, while priceView shows price, so the two come from
                // separate fields of the item.
                racun.total = receiptItem.basePrice;
                racun.discountView.setText(String.valueOf(receiptItem.discount));
                racun.quantityView.setText(String.valueOf(receiptItem.quantity));
                return;
            case 11:
                RacunPretrazivanje racunPretrazivanje = (RacunPretrazivanje) obj;
                int i9 = ((ReceiptRow) racunPretrazivanje.racuni.get(i)).receiptId;
                Intent intent8 = new Intent(racunPretrazivanje, RacunPregled.class);
                intent8.putExtra("racun", i9);
                intent8.putExtra("pregled", true);
                // Same as the receipt list branch above, plus gotov set to true.
                intent8.putExtra("gotov", true);
                intent8.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                racunPretrazivanje.startActivity(intent8);
                return;
            default:
                Utrsci utrsci = (Utrsci) obj;
                int i10 = ((ReceiptRow) utrsci.utrsci.get(i)).receiptId;
                // A receiptId of 0 opens the EvidencijaUtrska list instead of a single record,
                // while any other id goes to UtrzakPregled as utrzak. Both paths use
                // FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance is brought forward.
                if (i10 == 0) {
                    Intent intent9 = new Intent(utrsci, EvidencijaUtrska.class);
                    intent9.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    utrsci.startActivity(intent9);
                    return;
                } else {
                    intent = new Intent(utrsci, UtrzakPregled.class);
                    intent.putExtra("utrzak", i10);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    utrsci.startActivity(intent);
                    return;
                }
        }
    }
}
