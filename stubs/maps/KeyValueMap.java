// Stand-in for AndroidX SimpleArrayMap: a plain hash map.
package maps;

import java.util.HashMap;

public class KeyValueMap extends HashMap<Object, Object> {
}
