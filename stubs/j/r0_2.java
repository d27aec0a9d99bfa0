// Stand-in for the obfuscated AppCompat DropDownListView: the pending hover runnable m; drawableStateChanged() made callable.
package j;

import android.content.Context;
import android.widget.ListView;

public class r0_2 extends ListView {
    public Runnable m;

    public r0_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
