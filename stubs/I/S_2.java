// Stand-in for the obfuscated AndroidX ViewCompat: its static view map a.
package I;

import java.util.WeakHashMap;

public final class S_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
