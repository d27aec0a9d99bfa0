// Stand-in for the obfuscated AppCompatWindowCallback: passes panel menu calls on to the window's callback.
package app.dialog;

import android.view.Menu;
import android.view.View;
import android.view.Window;

public class w_2 {
    public Window.Callback callback;

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback.onCreatePanelMenu(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback.onPreparePanel(featureId, view, menu);
    }
}
