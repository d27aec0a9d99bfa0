/*
 * Paints the rows of a SyncRunnable's dropdown so that the row matching the field's current text
 * stands out. updateColors builds two ColorStateLists from the spinner's colorStates and
 * tintColor. getView reads those lists each time a row is bound, so updateColors has to run again
 * after those spinner values change before rows show the new colors.
 */
package app.ui;

import drawable.DrawableHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;


public final class DropdownAdapter extends ArrayAdapter {
    public ColorStateList tintColors;
    public ColorStateList rippleColors;
    public final SyncRunnable spinner;

    public DropdownAdapter(SyncRunnable spinner, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.spinner = spinner;
        updateColors();
    }

    public final void updateColors() {
        SyncRunnable syncRunnable = this.spinner;
        ColorStateList colorStateList = syncRunnable.colorStates;
        ColorStateList colorStateList2 = null;
        // Pressed rows take the pressed color from colorStates, and every other state gets 0,
        // which is fully transparent. The empty state set goes last because a ColorStateList
        // returns the first entry that matches.
        this.rippleColors = !(colorStateList != null) ? null : new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0});
        if (syncRunnable.tintColor != 0 && syncRunnable.colorStates != null) {
            int colorForState = syncRunnable.colorStates.getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0);
            int colorForState2 = syncRunnable.colorStates.getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0);
            // compositeColors lays each state color over tintColor. A state missing from
            // colorStates yields 0, and transparent over the tint gives plain tintColor, so that
            // entry then looks the same as the default entry.
            colorStateList2 = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{ColorUtils.compositeColors(colorForState, syncRunnable.tintColor), ColorUtils.compositeColors(colorForState2, syncRunnable.tintColor), syncRunnable.tintColor});
        }
        this.tintColors = colorStateList2;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView when one is given, so the returned view may still carry
        // an earlier row's background.
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            SyncRunnable syncRunnable = this.spinner;
            Drawable drawable = null;
            // Highlight the entry that matches the current text
            if (syncRunnable.getText().toString().contentEquals(textView.getText()) && syncRunnable.tintColor != 0) {
                ColorDrawable colorDrawable = new ColorDrawable(syncRunnable.tintColor);
                if (this.rippleColors != null) {
                    DrawableHelper.applyTint(colorDrawable, this.tintColors);
                    drawable = new RippleDrawable(this.rippleColors, colorDrawable, null);
                } else {
                    drawable = colorDrawable;
                }
            }
            // Rows that don't match get a null background, which clears any highlight left on a
            // recycled view.
            textView.setBackground(drawable);
        }
        return view;
    }
}
