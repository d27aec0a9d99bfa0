// Stand-in for Material TextInputLayout: its end layout, whose end icon view is the trailing icon.
package com.google.android.material.textfield;

import app.ui.TrailingIconLayout;

public class TextInputLayout {
    public TrailingIconLayout endLayout;
}
