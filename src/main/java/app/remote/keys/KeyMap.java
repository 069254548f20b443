/*
 * Stores key strings by name in a hash map and serves lookups from it, returning null for unknown
 * names.
 */
package app.remote.keys;

import java.util.HashMap;
import java.util.Map;

public class KeyMap implements FallbackStrings
{
    private final Map<String,String> values=new HashMap<String, String>();

    public void put(String key,String value)
    {
        values.put(key,value);
    }

    @Override
    public String get(String key)
    {
        return values.get(key);
    }
}
