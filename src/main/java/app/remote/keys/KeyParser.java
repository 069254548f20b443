/*
 * Turns parsed config trees into key maps: each named `keys` element becomes one named source in a
 * SourceChain, filled from its `key` children that pass the hex type check.
 */
package app.remote.keys;

import app.util.ConfigNode;

public class KeyParser
{
    public static KeyMap parse(ConfigNode root)
    {
        KeyMap res=new KeyMap();
        return parseInto(res,root);
    }
    public static KeyMap parseInto(KeyMap res,ConfigNode root)
    {
        for(ConfigNode key:root.children)
        {
            // Children with other tags or another type are skipped; a repeated name overwrites the
            // earlier value.
            if (key.tag.equals("key") && key.attr("type","hex").equals("hex"))
            {
                res.put(key.attr("name"),key.text);
            }
        }
        return res;
    }

    public static SourceChain parseKeysInto(SourceChain sources,ConfigNode config)
    {
        if(config!=null)
        {
            for(ConfigNode child:config.children)
            {
                if (child.tag.equals("keys"))
                {
                    String name=child.attr("name");
                    // Unnamed blocks are dropped; a repeated name is ignored by SourceChain.add,
                    // so the first block with that name wins.
                    if(name!=null)
                    {
                        sources.add(name,parse(child));
                    }
                }
            }
        }
        return sources;
    }
}
