// Stand-in for the obfuscated RecyclerView.ViewHolder: holds its item view a.
package m0;

import android.view.View;

public class U_2 {
    public View a;
}
