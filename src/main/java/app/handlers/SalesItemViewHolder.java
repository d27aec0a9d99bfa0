/*
 * Plain holder for six TextViews of one sales row view, one more than the receipt row holder.
 */
package app.handlers;

import android.widget.TextView;

public final class SalesItemViewHolder {
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public TextView label6;
}
