// Stand-in for Material EndCompoundLayout: holds the trailing (end) icon view.
package app.ui;

import android.view.View;

public class TrailingIconLayout {
    public View endIconView;
}
