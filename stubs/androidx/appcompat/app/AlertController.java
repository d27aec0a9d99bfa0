// Stand-in for AndroidX AppCompat AlertController: only its RecycleListView, the list view of an alert dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }
}
