// Stand-in for Material CornerSize: a fixed corner size.
package shape;

import android.graphics.RectF;

public class CornerSize {
    public float size;

    public float getSize(RectF bounds) {
        return size;
    }
}
