// Stand-in for AndroidX ComponentActivity: superOnBackPressed() runs the activity's platform back press.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
    public static void superOnBackPressed(ComponentActivity activity) {
        activity.onBackPressed();
    }
}
