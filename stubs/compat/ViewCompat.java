// Stand-in for AndroidX ViewCompat: its static view maps.
package compat;

import java.util.WeakHashMap;

public final class ViewCompat {
    public static final WeakHashMap a = new WeakHashMap();
    public static final WeakHashMap viewTags = new WeakHashMap();
}
