// Stand-in for AndroidX AppCompat AlertController.RecycleListView: the list view of an alert dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController$RecycleListView extends ListView {
    public AlertController$RecycleListView(Context context) {
        super(context);
    }
}
