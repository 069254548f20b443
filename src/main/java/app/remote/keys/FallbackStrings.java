package app.remote.keys;

/**
 * Strings looked up by name; null when the name is unknown.
 */
public interface FallbackStrings
{
    /**
     * Callers must handle null for an unknown name.
     */
    String get(String key);
}
