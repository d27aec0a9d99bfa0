// Stand-in for Material Chip: a check box with a close-icon listener i, touch helper s and its enabled flag t.
package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;

import chiptouch.ChipExploreHelper;

public class Chip extends CheckBox {
    public OnClickListener i;
    public boolean t;
    public final ChipExploreHelper s;

    public Chip(Context context) {
        super(context);
        this.s = new ChipExploreHelper(this);
    }
}
