// Stand-in for AndroidX NestedScrollView: a plain ScrollView.
package androidx.core.widget;

import android.content.Context;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
