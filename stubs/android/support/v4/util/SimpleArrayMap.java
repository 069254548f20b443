package android.support.v4.util;

/**
 * Stand-in for the support library's SimpleArrayMap, which isn't served: the AndroidX one under
 * the name that material-dialogs' typeface cache uses.
 */
public class SimpleArrayMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
}
