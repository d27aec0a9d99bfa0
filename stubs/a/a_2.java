// Stand-in for the obfuscated logging helper: F() logs an error with its exception.
package a;

import android.util.Log;

public final class a_2 {
    public static void F(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
