// Stand-in for the obfuscated Material click listener; kind 3 toggles a password field between hidden and shown.
package com.google.android.material.datepicker;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import app.ui.PasswordToggleDelegate;

public class l_2 implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        PasswordToggleDelegate delegate = (PasswordToggleDelegate) target;
        if (delegate.editText == null) return;
        delegate.editText.setTransformationMethod(delegate.isIconChecked() ? PasswordTransformationMethod.getInstance() : null);
        delegate.refreshIconState();
    }
}
