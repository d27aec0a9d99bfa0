// Stand-in for Material's password-toggle icon click listener: toggles the field between hidden and shown.
package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordToggleClickListener implements View.OnClickListener {
    private final PasswordToggleDelegate delegate;

    public PasswordToggleClickListener(PasswordToggleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (delegate.editText == null) return;
        delegate.editText.setTransformationMethod(delegate.isIconChecked() ? PasswordTransformationMethod.getInstance() : null);
        delegate.refreshIconState();
    }
}
