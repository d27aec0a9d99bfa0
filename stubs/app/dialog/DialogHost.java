// Stand-in for AndroidX AppCompatDialog: a platform Dialog; getWindowHost() is its window.
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DialogHost extends Dialog {
    public DialogHost(Context context) {
        super(context);
    }

    public Window getWindowHost() {
        return getWindow();
    }
}
