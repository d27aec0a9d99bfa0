// Stand-in for AndroidX DrawableCompat: applyTint() sets a drawable's tint list.
package drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class DrawableHelper {
    public static void applyTint(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }
}
