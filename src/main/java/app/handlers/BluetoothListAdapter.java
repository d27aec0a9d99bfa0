/*
 * Builds the rows of one list, with the branch fixed by the constructor used. getView inflates a
 * row on first use, keeps its text views in a holder stored as the view's tag, and on reuse reads
 * that holder back; since kind is final, a recycled view always carries the holder of its own
 * branch. Device rows need the context to be a BlueToothUredjaji, because it is cast to one to get
 * the inflater.
 */
package app.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.prodajatabletnova.BlueToothUredjaji;
import com.example.prodajatabletnova.R;

import java.util.List;

/**
 * Kind 0 lists Bluetooth devices, kind 1 lists receipt items.
 */
public final class BluetoothListAdapter extends ArrayAdapter<Object>
{
    public final int kind;
    public Context context;

    /**
     * Receipt item list: kind 1, with racun_stavka given to ArrayAdapter and inflated by getView.
     */
    public BluetoothListAdapter(final Context context, final List items)
    {
        super(context, R.layout.racun_stavka, items);
        this.context = context;
        kind = 1;
    }

    /**
     * Device list: resource only reaches ArrayAdapter, since getView inflates list_bt_uredjaji
     * itself.
     */
    public BluetoothListAdapter(final Context context, final int resource, final List items)
    {
        super(context, resource, items);
        this.context = context;
        this.kind = 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        switch(this.kind) {
        case 0:
        {
            // Items must be DeviceEntry objects in this branch.
            DeviceEntry entry = (DeviceEntry) this.getItem(position);
            LayoutInflater inflater = (LayoutInflater) ((BlueToothUredjaji) this.context)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            DeviceRowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_bt_uredjaji, null);

                holder = new DeviceRowHolder();
                holder.nameView = convertView.findViewById(R.id.btpIme);
                holder.addressView = convertView.findViewById(R.id.btpAdress);

                convertView.setTag(holder);
            } else {
                holder = (DeviceRowHolder)convertView.getTag();
            }

            holder.nameView.setText(entry.name);
            holder.addressView.setText(entry.address);
            break;
        }
        default: {
            // Items must be ReceiptItem objects in this branch.
            ReceiptItem entry = (ReceiptItem) this.getItem(position);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            SalesItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.racun_stavka, null);

                holder = new SalesItemViewHolder();
                holder.label1 = convertView.findViewById(R.id.colArtiklRac);
                holder.label2 = convertView.findViewById(R.id.colNazivRac);
                holder.label3 = convertView.findViewById(R.id.colKolicinaRac);
                holder.label4 = convertView.findViewById(R.id.colPopustRac);
                holder.label5 = convertView.findViewById(R.id.colCijenaRac);
                holder.label6 = convertView.findViewById(R.id.colIznosRac);
                convertView.setTag(holder);
            } else {
                holder = (SalesItemViewHolder)convertView.getTag();
            }

            // Populate fields
            holder.label1.setText(String.valueOf(entry.articleId));
            holder.label2.setText(entry.name);
            // Number fields are converted to double first; quantity is passed 0 as the last
            // formatNumber argument, the other columns 2.
            holder.label5.setText(FiscalUtils.formatNumber(entry.price.doubleValue(), true, 2));
            holder.label6.setText(FiscalUtils.formatNumber(entry.total.doubleValue(), true, 2));
            holder.label3.setText(FiscalUtils.formatNumber(entry.quantity.doubleValue(), false, 0));
            holder.label4.setText(FiscalUtils.formatNumber(entry.discount.doubleValue(), false, 2));
            break;
        }
        }

        return convertView;
    }
}
