// Stand-in for AndroidX ViewCompat: its static view map.
package viewsupport;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static final WeakHashMap views = new WeakHashMap();
}
