/*
 * Button handler for the Racun screen: mode 0 applies the edit fields to the selected receipt
 * line, and any other mode deletes that line. An edit reads name, price, discount and quantity
 * from the text fields. It removes the line when quantity is 0, and otherwise reloads the
 * article's stopa, potrosnja and ambalaza values so FiscalUtils.calculateTax can recompute the
 * total. Both paths store the list in DatabaseHelper.cache, rebind the list with a new adapter,
 * refresh the total, clear the fields and reset selectedItemPos to -1. The activity finishes once
 * the list becomes empty.
 */
package app.handlers;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.example.prodajatabletnova.Racun;

public final class ReceiptEditClickListener implements View.OnClickListener {
    private final int mode;
    private final Racun receipt;

    public ReceiptEditClickListener(Racun racun, int mode) {
        this.mode = mode;
        this.receipt = racun;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Racun racun = this.receipt;
                int position = racun.selectedItemPos;
                // A selectedItemPos of -1 means no line is selected; then only a toast is shown.
                if (position > -1) {
                    ReceiptItem receiptItem = racun.items.get(position);
                    receiptItem.name = racun.nameView.getText().toString();
                    // Blank fields count as 0, while text that is not a number makes parseDouble
                    // throw NumberFormatException.
                    double price = !racun.priceView.getText().toString().trim().isEmpty() ? Double.parseDouble(racun.priceView.getText().toString()) : 0.0d;
                    double discount = !racun.discountView.getText().toString().trim().isEmpty() ? Double.parseDouble(racun.discountView.getText().toString()) : 0.0d;
                    double quantity = !racun.quantityView.getText().toString().trim().isEmpty() ? Double.parseDouble(racun.quantityView.getText().toString()) : 0.0d;
                    // a changed price resets the discount
                    if (price != racun.total) {
                        // racun.total holds the line's base price between edits, not a receipt
                        // sum; for example, changing price 10 to 12 stores 12 here.
                        racun.total = price;
                        discount = 0.0d;
                    }
                    // A quantity of 0, including a blank quantity field, deletes the line instead
                    // of editing it.
                    if (quantity == 0.0d) {
                        racun.items.remove(racun.selectedItemPos);
                        DatabaseHelper.cache = racun.items;
                        if (racun.items.size() == 0) {
                            racun.finish();
                        }
                    } else {
                        DatabaseHelper databaseHelper = new DatabaseHelper(racun);
                        // The LEFT JOIN keeps the article row even when no porez row matches its
                        // stopa.
                        Cursor cursor = databaseHelper.rawQuery2("SELECT B.stopa, A.potrosnja, A.ambalaza FROM artikli A LEFT JOIN porez B ON A.stopa=B.porez_id WHERE A.artikl=" + String.valueOf(racun.selectedArticleId));
                        double consumption = 0.0d;
                        double packaging = 0.0d;
                        // 25 is used only when the query returns no cursor.
                        double taxRate = 25.0d;
                        if (cursor != null) {
                            cursor.moveToFirst();
                            double rate = cursor.getDouble(cursor.getColumnIndexOrThrow("stopa"));
                            consumption = cursor.getDouble(cursor.getColumnIndexOrThrow("potrosnja"));
                            packaging = cursor.getDouble(cursor.getColumnIndexOrThrow("ambalaza"));
                            cursor.close();
                            taxRate = rate;
                        }
                        databaseHelper.close();
                        // Only index 1 of the result is used, as the line total.
                        double[] amounts = FiscalUtils.calculateTax(quantity, racun.total, taxRate, consumption, packaging, discount);
                        ReceiptItem updatedItem = racun.items.get(racun.selectedItemPos);
                        updatedItem.price = price;
                        // After the check above, racun.total always equals the entered price, so
                        // basePrice and price end up the same.
                        updatedItem.basePrice = racun.total;
                        updatedItem.quantity = quantity;
                        updatedItem.discount = discount;
                        updatedItem.total = amounts[1];
                        DatabaseHelper.cache = racun.items;
                    }
                    // Rebound even when finish has just been called for an emptied list.
                    BluetoothListAdapter adapter = new BluetoothListAdapter(racun, racun.items);
                    racun.itemsList.setAdapter(adapter);
                    racun.updateTotal();
                    racun.nameView.setText("");
                    racun.priceView.setText("");
                    racun.discountView.setText("");
                    racun.quantityView.setText("");
                    // Reset so the next press needs a fresh selection.
                    racun.selectedItemPos = -1;
                    return;
                }
                Toast.makeText(racun, "Morate prvo odabrati stavku za promjenu.", Toast.LENGTH_LONG).show();
                return;
            default:
                Racun activity = this.receipt;
                int selected = activity.selectedItemPos;
                // In delete mode nothing is removed without a selection.
                if (selected <= -1) {
                    Toast.makeText(activity, "Morate prvo odabrati stavku za brisanje.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    activity.items.remove(selected);
                    DatabaseHelper.cache = activity.items;
                    BluetoothListAdapter listAdapter = new BluetoothListAdapter(activity, activity.items);
                    activity.itemsList.setAdapter(listAdapter);
                    activity.updateTotal();
                    activity.nameView.setText("");
                    activity.priceView.setText("");
                    activity.discountView.setText("");
                    activity.quantityView.setText("");
                    activity.selectedItemPos = -1;
                    // The screen closes only after the last line has been removed.
                    if (activity.items.size() != 0) {
                        return;
                    }
                }
                activity.finish();
                return;
        }
    }
}
