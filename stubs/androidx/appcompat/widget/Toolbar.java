// Stand-in for AndroidX AppCompat Toolbar: the platform Toolbar; x() shows the overflow menu.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean x() {
        return showOverflowMenu();
    }
}
