// Stand-in for AndroidX AppCompat WindowCallbackWrapper: passes panel menu calls on to the wrapped window callback.
package androidx.appcompat.view;

import android.view.Menu;
import android.view.View;
import android.view.Window;

public class WindowCallbackWrapper {
    public Window.Callback wrapped;

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }
}
