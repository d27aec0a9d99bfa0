// Stand-in for RecyclerView.ItemDecoration: draws under the items of a RecyclerView.
package recycler;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DecorationBase {
    public abstract void onDraw(Canvas c, RecyclerView parent);
}
