// Stand-in for the obfuscated AutoScrollHelper.ClampedScroller: start e, stop g_2, last frame f, ramp-down i (ms), values h and d.
package O;

public class a_2 {
    public long e;
    public long g_2;
    public long f;
    public int i;
    public float h;
    public float d;

    // Scroll value at a time: none before the start, then h.
    public float a(long time) {
        return time < e ? 0.0F : h;
    }
}
