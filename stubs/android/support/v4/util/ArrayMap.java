/*
 * Stand-in for the support library's android.support.v4.util.ArrayMap, written for this project,
 * over java.util.HashMap.
 */
package android.support.v4.util;

public class ArrayMap<K, V> extends java.util.HashMap<K, V> {
    public ArrayMap(int capacity) {
        super(capacity);
    }
}
