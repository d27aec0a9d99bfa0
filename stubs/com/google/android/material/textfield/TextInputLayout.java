// Stand-in for Material TextInputLayout: its end layout d, whose view h is the trailing icon.
package com.google.android.material.textfield;

import app.ui.TrailingIconLayout;

public class TextInputLayout {
    public TrailingIconLayout d;
}
