/*
 * Holds named string sources in insertion order and forwards each lookup to one active source. The
 * first source added becomes active until select switches to another registered name; adding a
 * name twice keeps the first source.
 */
package app.remote.keys;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceChain implements FallbackStrings
{
    private Map<String,FallbackStrings> sources=new HashMap<String, FallbackStrings>();
    private List<String> order=new ArrayList<String>();
    private String active;

    public void add(@NonNull String name,@NonNull FallbackStrings src)
    {
        if(!sources.containsKey(name))
        {
            order.add(name);
            sources.put(name,src);
            if(active==null)
            {
                active=name;
            }
        }
    }

    public boolean select(@NonNull String name)
    {
        FallbackStrings tar=sources.get(name);
        if(tar!=null)
        {
            active=name;
            return true;
        }
        else
        {
            return false;
        }
    }
    public List<String> getNames()
    {
        // A copy, so callers cannot change the order list.
        return new ArrayList<String>(order);
    }

    @Override
    public String get(String key)
    {
        // Null when nothing was added; otherwise active always names a registered source, since
        // only added names are set.
        return active!=null ? sources.get(active).get(key):null;
    }
}
