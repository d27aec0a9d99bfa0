/*
 * Button handler for the RacunUpdate screen with three modes: 0 closes without changes, 1 saves
 * the edit fields into the line at itemIndex, and any other mode deletes that line. Saving follows
 * the same rules as the Racun editor: blank fields count as 0, a changed price drops the discount,
 * and a quantity of 0 removes the line. Otherwise the tax data of article idartikla feeds
 * FiscalUtils.calculateTax. Each path that changes items stores the list in DatabaseHelper.cache,
 * and every path finishes the activity.
 */
package app.handlers;

import android.database.Cursor;
import android.view.View;

import com.example.prodajatabletnova.RacunUpdate;

public final class ReceiptUpdateClickListener implements View.OnClickListener {
    private final int mode;
    private final RacunUpdate update;

    public ReceiptUpdateClickListener(RacunUpdate racunUpdate, int mode) {
        this.mode = mode;
        this.update = racunUpdate;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.update.finish();
                return;
            case 1:
                RacunUpdate racunUpdate = this.update;
                // itemIndex is not checked here, so it must point at an existing line.
                ReceiptItem receiptItem = racunUpdate.items.get(racunUpdate.itemIndex);
                receiptItem.name = racunUpdate.txtNaziv.getText().toString();
                double price = racunUpdate.txtCijena.getText().toString().trim().isEmpty() ? 0.0d : Double.parseDouble(racunUpdate.txtCijena.getText().toString());
                double discount = racunUpdate.txtPopust.getText().toString().trim().isEmpty() ? 0.0d : Double.parseDouble(racunUpdate.txtPopust.getText().toString());
                double quantity = racunUpdate.txtKolicina.getText().toString().trim().isEmpty() ? 0.0d : Double.parseDouble(racunUpdate.txtKolicina.getText().toString());
                // a changed price resets the discount
                if (price != racunUpdate.originalPrice) {
                    // originalPrice then becomes the base price for the tax calculation and for
                    // basePrice below.
                    racunUpdate.originalPrice = price;
                    discount = 0.0d;
                }
                // A zero quantity deletes the line rather than storing it.
                if (quantity == 0.0d) {
                    racunUpdate.items.remove(racunUpdate.itemIndex);
                    DatabaseHelper.cache = racunUpdate.items;
                } else {
                    DatabaseHelper databaseHelper = new DatabaseHelper(racunUpdate);
                    Cursor cursor = databaseHelper.rawQuery2("SELECT B.stopa, A.potrosnja, A.ambalaza FROM artikli A LEFT JOIN porez B ON A.stopa=B.porez_id WHERE A.artikl=" + String.valueOf(racunUpdate.idartikla));
                    // Used only when the query returns no cursor.
                    double taxRate = 25.0d;
                    double consumption = 0.0d;
                    double packaging = 0.0d;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        double rate = cursor.getDouble(cursor.getColumnIndexOrThrow("stopa"));
                        consumption = cursor.getDouble(cursor.getColumnIndexOrThrow("potrosnja"));
                        packaging = cursor.getDouble(cursor.getColumnIndexOrThrow("ambalaza"));
                        cursor.close();
                        taxRate = rate;
                    }
                    databaseHelper.close();
                    double[] amounts = FiscalUtils.calculateTax(quantity, racunUpdate.originalPrice, taxRate, consumption, packaging, discount);
                    ReceiptItem updatedItem = racunUpdate.items.get(racunUpdate.itemIndex);
                    updatedItem.price = price;
                    updatedItem.basePrice = racunUpdate.originalPrice;
                    updatedItem.quantity = quantity;
                    updatedItem.discount = discount;
                    // Only index 1 of the result is used, as the line total.
                    updatedItem.total = amounts[1];
                    DatabaseHelper.cache = racunUpdate.items;
                }
                // Reached after both save outcomes; the changed list is handed over only through
                // the static cache.
                racunUpdate.finish();
                return;
            default:
                RacunUpdate activity = this.update;
                activity.items.remove(activity.itemIndex);
                DatabaseHelper.cache = activity.items;
                activity.finish();
                return;
        }
    }
}
