// Stand-in for the in-house "collection.map" module (not in the tree, no artifact): BaseMap, the plain
// string-keyed parameter map that the app's request maps (StringValueMap) extend.
package collection.map;

import java.util.HashMap;

public class BaseMap<K, V> extends HashMap<K, V> {
}
