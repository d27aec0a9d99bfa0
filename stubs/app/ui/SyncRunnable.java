// Stand-in for Material MaterialAutoCompleteTextView: its popup, selected-item colours and tint colour.
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.AutoCompleteTextView;

import popup.ListPopup;

public class SyncRunnable extends AutoCompleteTextView {
    public ListPopup popup;
    public ColorStateList colorStates;
    public int tintColor;

    public SyncRunnable(Context context) {
        super(context);
    }

    // Shows the chosen item as the field's text without filtering again.
    public static void setSelectedValue(SyncRunnable view, Object item) {
        view.setText(view.convertSelectionToString(item), false);
    }
}
