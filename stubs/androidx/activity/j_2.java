// Stand-in for the obfuscated AndroidX ComponentActivity: n() runs the activity's back press.
package androidx.activity;

import android.app.Activity;

public class j_2 extends Activity {
    public static void n(j_2 activity) {
        activity.onBackPressed();
    }
}
