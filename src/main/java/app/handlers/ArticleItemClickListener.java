/*
 * Handles taps on a RacunArtikli list in one of two ways, chosen by the mode given at
 * construction. Mode 0 adds the tapped article to the activity's stavke list: a repeat of the last
 * line's article only raises that line's quantity and rounded total, otherwise the article's name
 * and price are read from the artikli table into a new ReceiptItem. Any other mode removes the
 * tapped row from stavke, shares the list through the static DatabaseHelper.cache and rebinds the
 * list view. Both paths end with updateTotal so the shown sum follows the list.
 */
package app.handlers;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.example.prodajatabletnova.RacunArtikli;

import java.util.ArrayList;

public final class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    private final int mode;
    private final RacunArtikli articles;

    public ArticleItemClickListener(RacunArtikli racunArtikli, int mode) {
        this.mode = mode;
        this.articles = racunArtikli;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0:
                RacunArtikli racunArtikli = this.articles;
                // In this mode the position is used as an index into artikli, not into stavke.
                ArtiklItem artiklItem = racunArtikli.artikli.get(position);
                int articleId = artiklItem.id;
                ArrayList<ReceiptItem> items = racunArtikli.stavke;
                // Only the last receipt line is compared, so tapping A, B, A gives three lines
                // rather than merging the two A taps.
                if (items != null && items.size() > 0) {
                    ArrayList<ReceiptItem> current = racunArtikli.stavke;
                    ReceiptItem receiptItem = current.get(current.size() - 1);
                    // the same article again only raises the quantity of the last item
                    if (receiptItem.articleId == articleId) {
                        double oldQuantity = receiptItem.quantity;
                        double quantity = oldQuantity + 1.0d;
                        receiptItem.quantity = quantity;
                        double price = receiptItem.price;
                        // Example: a last line of quantity 2 at price 3.5 becomes quantity 3 with
                        // total roundToCents(10.5).
                        receiptItem.total = FiscalUtils.roundToCents(quantity * price);
                        racunArtikli.updateTotal();
                        racunArtikli.loadItems();
                        return;
                    }
                }
                DatabaseHelper databaseHelper = new DatabaseHelper(racunArtikli);
                // Looks up the tapped article by its id; only the first returned row is read
                // below.
                Cursor cursor = databaseHelper.rawQuery2("SELECT artikl, naziv, cijena FROM artikli WHERE artikl=" + String.valueOf(articleId));
                if (cursor != null) {
                    // The article row is expected to exist, since the reads below use whatever row
                    // moveToFirst lands on.
                    cursor.moveToFirst();
                    // stavke is created here on the first added article when nothing has set it
                    // yet.
                    if (racunArtikli.stavke == null) {
                        racunArtikli.stavke = new ArrayList<>();
                    }
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("naziv"));
                    Double articlePrice = Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("cijena")));
                    Double discount = Double.valueOf(0.0d);
                    Double quantity = Double.valueOf(1.0d);
                    ReceiptItem newItem = new ReceiptItem();
                    newItem.articleId = articleId;
                    newItem.name = name;
                    newItem.price = articlePrice;
                    newItem.discount = discount;
                    newItem.quantity = quantity;
                    // A new line starts at quantity 1 with no discount, so its total and base
                    // price both equal the unit price.
                    newItem.total = articlePrice;
                    newItem.basePrice = articlePrice;
                    racunArtikli.stavke.add(newItem);
                    cursor.close();
                }
                // The helper is closed whether or not a row came back, and totals are refreshed
                // even when nothing was added.
                databaseHelper.close();
                racunArtikli.updateTotal();
                racunArtikli.loadItems();
                return;
            default:
                RacunArtikli activity = this.articles;
                // In this mode the position indexes stavke, and the shortened list is then stored
                // in the static DatabaseHelper.cache.
                activity.stavke.remove(position);
                DatabaseHelper.cache = activity.stavke;
                // A fresh BluetoothListAdapter over stavke replaces the old one instead of the old
                // one being notified.
                BluetoothListAdapter adapter = new BluetoothListAdapter(activity, activity.stavke);
                activity.itemList.setAdapter(adapter);
                activity.updateTotal();
                return;
        }
    }
}
