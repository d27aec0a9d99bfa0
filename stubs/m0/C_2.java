// Stand-in for the obfuscated RecyclerView.ItemAnimator: the remove (d), move (e) and change (f) durations in ms.
package m0;

public abstract class C_2 {
    public long d = 120;
    public long e = 250;
    public long f = 250;
}
