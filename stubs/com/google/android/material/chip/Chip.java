// Stand-in for Material Chip: a check box with a close-icon listener, its touch helper and that helper's enabled flag.
package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;

import chiptouch.ChipExploreHelper;

public class Chip extends CheckBox {
    public OnClickListener onCloseIconClickListener;
    public boolean touchHelperEnabled;
    public final ChipExploreHelper touchHelper;

    public Chip(Context context) {
        super(context);
        this.touchHelper = new ChipExploreHelper(this);
    }
}
