/*
 * Supplies the trailing icon of a TrailingIconLayout that shows or hides an EditText's password.
 * The icon is checkable, and its checked state mirrors whether the text is currently visible. The
 * EditText arrives through setEditText, and both that call and initialize refresh the icon so it
 * matches the field's current transformation.
 */
package app.ui;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.example.prodajatabletnova.R;

public final class PasswordToggleDelegate extends TrailingIconDelegate {
    public EditText editText;
    public int iconRes = R.drawable.design_password_eye;
    public final PasswordToggleClickListener clickListener = new PasswordToggleClickListener(this);

    public PasswordToggleDelegate(TrailingIconLayout trailingIconLayout, int iconRes) {
        super(trailingIconLayout);
        if (iconRes != 0) {
            // A value of zero keeps the default eye drawable.
            this.iconRes = iconRes;
        }
    }

    @Override
    public final int getIconContentDescription() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconRes() {
        return this.iconRes;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return this.clickListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    @Override
    public final boolean isIconChecked() {
        EditText editText = this.editText;
        // Checked means visible. It is true when no EditText is attached, or when the field's
        // transformation is anything other than PasswordTransformationMethod.
        return !(editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void initialize() {
        refreshIconState();
    }

    @Override
    public final void applyPasswordTransformation() {
        // The whole getInputType value must equal one of the four variation constants. No class
        // bits are masked off, so any other value leaves the transformation unchanged.
        EditText editText = this.editText;
        // Only hide the text again for password input types
        if (editText != null && (editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || this.editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || this.editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || this.editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void forcePasswordTransformation() {
        EditText editText = this.editText;
        // Unlike applyPasswordTransformation, this hides the text whatever the input type.
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
