/*
 * Supplies a Spinner with CodedItem labels from a plain ArrayList. getView builds the closed
 * spinner's row and getDropDownView each row of the open list, both as a new TextView on every
 * call, sized to the theme's listPreferredItemHeight. Observer registration does nothing, so the
 * spinner learns of changes to items only when it next asks the adapter. The context must be an
 * Activity, because its window manager supplies the display metrics.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.example.prodajatabletnova.R;

import java.util.ArrayList;

public final class SpinnerItemAdapter implements SpinnerAdapter
{
    public final ArrayList items;
    public final Context context;
    /**
     * When true, the closed row uses white text; drop-down rows always use the theme's primary
     * text colour.
     */
    public final boolean whiteText;

    public SpinnerItemAdapter(ArrayList items, Context context, boolean whiteText)
    {
        this.items = items;
        this.context = context;
        this.whiteText = whiteText;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {}

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {}

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView adapterRow;
        // convertView is never reused; a fresh TextView is built on each call.
        adapterRow = new TextView(context);
        TypedValue value = new TypedValue ();
        // Passing true follows attribute references, so value holds the final dimension.
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        TypedValue.coerceToString ( value.type, value.data );
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getDimension converts the dimension to pixels with the display metrics and the cast
        // drops the fraction, so a 48dp height at density 2 gives 96.
        int height = (int)value.getDimension(metrics);

        adapterRow.setTextAppearance(context, R.style.spinnerDropDownItemStyle);
        adapterRow.setHeight(height);
        // Padding values are raw pixels, not dp.
        adapterRow.setPadding(5, 0, 10, 0);
        adapterRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

        if (this.whiteText)
        {
            adapterRow.setTextColor(Color.WHITE);
        }
        else
        {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            // The theme is passed so theme attributes inside the colour resource resolve; this
            // overload of getColor needs API level 23.
            int color = context.getResources().getColor(typedValue.resourceId, context.getTheme());
            adapterRow.setTextColor(color);
        }

        // Each item must be a CodedItem or the cast throws; only its label is shown.
        adapterRow.setText(((CodedItem) this.items.get(position)).label);

        return adapterRow;
    }

    @Override
    public int getItemViewType(int position)
    {
        return android.R.layout.simple_spinner_dropdown_item;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        TextView adapterRow = new TextView(context);
        TypedValue value = new TypedValue ();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        TypedValue.coerceToString ( value.type, value.data );
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (int)value.getDimension(metrics);

        adapterRow.setTextAppearance(context, R.style.spinnerDropDownItemStyle);
        adapterRow.setHeight(height);
        // Drop-down rows get 16 pixels on each side, wider than the closed row's 5 and 10.
        adapterRow.setPadding(16, 0, 16, 0);
        adapterRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int color = context.getResources().getColor(typedValue.resourceId, context.getTheme());
        adapterRow.setTextColor(color);

        adapterRow.setText(((CodedItem) this.items.get(position)).label);

        return adapterRow;
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids shift when items move, which matches hasStableIds
        // returning false.
        return position;
    }
}
