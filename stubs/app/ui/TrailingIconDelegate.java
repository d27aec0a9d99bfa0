// Stand-in for Material EndIconDelegate: what a text field's trailing icon shows and does.
package app.ui;

import android.view.View;
import android.widget.EditText;

public abstract class TrailingIconDelegate {
    public final TrailingIconLayout layout;

    public TrailingIconDelegate(TrailingIconLayout layout) {
        this.layout = layout;
    }

    public abstract int getIconContentDescription();

    public abstract int getIconRes();

    public abstract View.OnClickListener getIconClickListener();

    public abstract boolean isIconCheckable();

    public abstract boolean isIconChecked();

    public abstract void setEditText(EditText editText);

    public abstract void initialize();

    public abstract void applyPasswordTransformation();

    public abstract void forcePasswordTransformation();

    // Shows the icon's checked state on the icon view.
    public void refreshIconState() {
        if (layout.endIconView != null) layout.endIconView.setActivated(isIconChecked());
    }
}
