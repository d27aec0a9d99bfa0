// Stand-in for AndroidX AppCompat DropDownListView: the pending hover runnable; drawableStateChanged() made callable.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    public Runnable resolveHoverRunnable;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
