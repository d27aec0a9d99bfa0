// Stand-in for AndroidX ColorUtils: compositeColors() lays a colour over another.
package androidx.core.graphics;

import android.graphics.Color;

/**
 * Composites a foreground colour over a background with integer source-over blending.
 */
public final class ColorUtils {
    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = 255 - (255 - ba) * (255 - fa) / 255;
        return Color.argb(a,
                mix(Color.red(foreground), fa, Color.red(background), ba, a),
                mix(Color.green(foreground), fa, Color.green(background), ba, a),
                mix(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int mix(int fc, int fa, int bc, int ba, int a) {
        return a == 0 ? 0 : (255 * fc * fa + bc * ba * (255 - fa)) / (a * 255);
    }
}
