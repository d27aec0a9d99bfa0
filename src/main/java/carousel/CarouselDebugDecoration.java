/*
 * Draws debug guide lines over a RecyclerView laid out by a CarouselLayoutManager. On each onDraw
 * it sizes the stroke from a dimension resource. Then, for every entry in keylines, it sets the
 * paint colour and draws one line across the cross axis, inset by padding depending on q.kind. The
 * same paint serves every line and every call, so each line resets the colour before drawing.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.example.prodajatabletnova.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.DecorationBase;

public final class CarouselDebugDecoration extends DecorationBase {
    /**
     * Read-only view of its backing list; onDraw draws one line for each entry.
     */
    public final List<Keyline> keylines = Collections.unmodifiableList(new ArrayList<>());
    public final Paint paint = new Paint();
    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5.0F);
        // The stroke width set here is replaced on every onDraw.
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        // getDimension returns pixels for the current display, so the width follows screen density
        // rather than the constructor's fixed 5.
        paint.setStrokeWidth(parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

        for (Keyline maskableKeyline : keylines) {
            // blend from magenta towards blue by a mask of 0
            float remaining = 1.0F - 0.0F;
            // With the mask at 0, each channel is magenta's own value: alpha 255*1 + 255*0 = 255,
            // red 255, green 0, blue 255. The paint is therefore opaque magenta.
            float alpha = Color.alpha(Color.BLUE) * 0.0F + Color.alpha(Color.MAGENTA) * remaining;
            float red = Color.red(Color.BLUE) * 0.0F + Color.red(Color.MAGENTA) * remaining;
            float green = Color.green(Color.BLUE) * 0.0F + Color.green(Color.MAGENTA) * remaining;
            float blue = Color.blue(Color.BLUE) * 0.0F + Color.blue(Color.MAGENTA) * remaining;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

            int top, bottom;
            // When isHorizontal() is true a vertical line is drawn at x 0; otherwise a horizontal line is
            // drawn at y 0.
            if (((CarouselLayoutManager) parent.getLayoutManager()).isHorizontal()) {
                CarouselLayoutManager plm = (CarouselLayoutManager) parent.getLayoutManager();
                switch (plm.q.kind) {
                    case 0:
                        top = 0;
                        break;
                    default:
                        top = plm.q.layoutHelper.paddingTop();
                }
                CarouselLayoutManager drm = (CarouselLayoutManager) parent.getLayoutManager();
                switch (drm.q.kind) {
                    case 0:
                        bottom  = drm.q.layoutHelper.height;
                        break;
                    default:
                        bottom = drm.q.layoutHelper.height;
                        // When q.kind is not 0, the line stops above the bottom padding; for
                        // example, height 400 and paddingBottom 16 give 384.
                        bottom = bottom - drm.q.layoutHelper.paddingBottom();
                }

                c.drawLine(0.0F, (float) top, 0.0F, (float) bottom, paint);
            } else {
                CarouselLayoutManager plm = (CarouselLayoutManager) parent.getLayoutManager();
                switch (plm.q.kind) {
                    case 0:
                        // The cases here are swapped relative to the vertical line: kind 0 is the
                        // one that insets by padding.
                        top = plm.q.layoutHelper.paddingLeft();
                        break;
                    default:
                        top = 0;
                }
                CarouselLayoutManager drm = (CarouselLayoutManager) parent.getLayoutManager();
                switch (drm.q.kind) {
                    case 0:
                        bottom = drm.q.layoutHelper.paddingRight();
                        // For kind 0 the end is inset from the right edge; for example, width 300
                        // and paddingRight 12 give 288.
                        bottom = drm.q.layoutHelper.width - bottom;
                        break;
                    default:
                        bottom = drm.q.layoutHelper.width;
                }
                c.drawLine((float) top, 0.0F, (float) bottom, 0.0F, paint);
            }
        }

    }
}
