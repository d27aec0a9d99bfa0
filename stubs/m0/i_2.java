// Stand-in for the obfuscated DefaultItemAnimator: its pending (h, i, j, k) and running (l, m, n, q) animation lists.
package m0;

import java.util.ArrayList;

public class i_2 extends C_2 {
    public final ArrayList h = new ArrayList();
    public final ArrayList i = new ArrayList();
    public final ArrayList j = new ArrayList();
    public final ArrayList k = new ArrayList();
    public final ArrayList l = new ArrayList();
    public final ArrayList m = new ArrayList();
    public final ArrayList n = new ArrayList();
    public final ArrayList q = new ArrayList();
}
