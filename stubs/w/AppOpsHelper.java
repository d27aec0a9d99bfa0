// Stand-in for AndroidX AppOpsManagerCompat / ContextCompat helpers used by the permission check.
package w;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsHelper {
    public static String opForPermission(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int checkOp(AppOpsManager aom, String op, String packageName) {
        return aom.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T systemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
