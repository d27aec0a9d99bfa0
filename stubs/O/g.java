// Stand-in for the obfuscated AndroidX ListViewAutoScrollHelper: flags p/n/o, scroller b, content view d and list r.
package O;

import android.view.View;
import android.widget.ListView;

public class g {
    public boolean p;
    public boolean n;
    public boolean o;
    public a_2 b;
    public View d;
    public ListView r;

    // Whether the list can still scroll in the scroller's direction.
    public boolean e() {
        return b.d != 0.0F && r.canScrollList(b.d > 0.0F ? 1 : -1);
    }
}
