// Stand-in for AndroidX AppOpsManagerCompat's API 29 helpers.
package w;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsCompat {
    public static AppOpsManager appOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOpNoThrow(AppOpsManager aom, String op, int uid, String packageName) {
        return aom == null ? AppOpsManager.MODE_IGNORED : aom.checkOpNoThrow(op, uid, packageName);
    }

    public static String packageNameOf(Context context) {
        return context.getOpPackageName();
    }
}
