/*
 * Builds the rows of one ListView for the list picked by the final kind field, using ArtiklItem
 * entries or ReceiptRow entries. getView inflates a row on first use, keeps its text views in a
 * holder stored as the view's tag, and on reuse reads that holder back before writing the item's
 * values. Since kind never changes, each recycled view carries the holder type of its own branch,
 * so the cast on getTag holds. The host BaseActivity supplies the layout inflater for both
 * branches.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.dialog.BaseActivity;
import com.example.prodajatabletnova.R;

import java.util.ArrayList;

/**
 * Kind 0 shows article rows, any other kind shows receipt list rows.
 */
public final class ArticleReceiptAdapter extends ArrayAdapter<Object>
{
  public final int kind;
  public final BaseActivity host;

  public ArticleReceiptAdapter(final BaseActivity context, final ArrayList items,
      final int kind)
  {
    // ArrayAdapter gets the receipt layout only when kind is 1, but getView inflates its own
    // layout for each kind, so this resource does not decide which rows are drawn.
    super(context, kind == 1 ? R.layout.racun_popis : R.layout.artikli_red, items);
    this.kind = kind;
    this.host = context;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {

      switch(this.kind) {
      case 0:
      {
          // Items must be ArtiklItem objects in this branch, or the cast throws
          // ClassCastException.
          ArtiklItem entry = (ArtiklItem) this.getItem(position);

          LayoutInflater inflater =
                  (LayoutInflater) this.host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          ArticleRowHolder holder;
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.artikli_red, null);

              holder = new ArticleRowHolder();
              holder.codeView = convertView.findViewById(R.id.colArtiklArt);
              holder.nameView = convertView.findViewById(R.id.colNazivArt);
              holder.priceView = convertView.findViewById(R.id.colCijenaArt);

              // Keeping the holder on the view lets a recycled row skip the three findViewById
              // lookups.
              convertView.setTag(holder);
          } else {
              holder = (ArticleRowHolder)convertView.getTag();
          }

          holder.codeView.setText(String.valueOf(entry.id));
          holder.nameView.setText(entry.name);
          // The price is converted to a double before FiscalUtils.formatNumber formats it.
          holder.priceView.setText(FiscalUtils.formatNumber(entry.price.doubleValue(), true, 2));
          break;
      }
      default: {
          // Items must be ReceiptRow objects in this branch, or the cast throws
          // ClassCastException.
          ReceiptRow entry = (ReceiptRow) this.getItem(position);

          LayoutInflater inflater =
                  (LayoutInflater) this.host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          ReceiptItemViewHolder holder;
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.racun_popis, null);

              holder = new ReceiptItemViewHolder();
              holder.label1 = convertView.findViewById(R.id.rpBroj);
              holder.label2 = convertView.findViewById(R.id.rpDatum);
              holder.label4 = convertView.findViewById(R.id.rpIznos);
              holder.label3 = convertView.findViewById(R.id.rpIdRacun);
              holder.label5 = convertView.findViewById(R.id.rpJIR);
              convertView.setTag(holder);
          } else {
              holder = (ReceiptItemViewHolder)convertView.getTag();
          }

          //POSTAVLJANJE BOJA U REDOVIMA
          if (position == 0 && entry.receiptId == 0)
          {
              // Only a first row whose receiptId is 0 is highlighted: white background, black
              // number and date, white amount; all four checks use that same test, so any other
              // row falls to the reset block below.
              convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
          }

          if (position == 0 && entry.receiptId == 0)
              holder.label1.setTextColor(Color.parseColor("#000000"));

          if (position == 0 && entry.receiptId == 0)
              holder.label2.setTextColor(Color.parseColor("#000000"));

          if (position == 0 && entry.receiptId == 0)
              holder.label4.setTextColor(Color.parseColor("#FFFFFF"));

          // A recycled view of that first row gets the plain look back: no background and the
          // colours of the id column, which is never recoloured.
          if (position != 0 || entry.receiptId != 0) {
              convertView.setBackground(null);
              holder.label1.setTextColor(holder.label3.getTextColors());
              holder.label2.setTextColor(holder.label3.getTextColors());
              holder.label4.setTextColor(holder.label3.getTextColors());
          }

          // Set values
          holder.label1.setText(entry.number);
          // The date is shown exactly as stored, while the amount goes through
          // FiscalUtils.formatNumber and receiptId is turned into decimal text.
          holder.label2.setText(entry.date);
          holder.label4.setText(FiscalUtils.formatNumber(entry.amount, true, 2));
          holder.label3.setText(String.valueOf(entry.receiptId));
          holder.label5.setText(entry.jir);
          break;
        }
      }

      return convertView;
  }
}
