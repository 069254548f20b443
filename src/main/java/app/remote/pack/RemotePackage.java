/*
 * Wraps one remote package: its names, descriptor data and the ConfigSource holding its files. The
 * layout is parsed from config.xml on the first getConfig call and cached; the method is
 * synchronized so concurrent callers share one parse. openStream opens the background image named
 * by that layout from the same source.
 */
package app.remote.pack;

import app.remote.layout.RemoteDescriptor;
import app.remote.layout.RemoteLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

public class RemotePackage
{
    public final String name;
    public final String displayName;
    public final ConfigSource source;
    public final String company;
    private RemoteLayout config;
    public final Set<String> categories;
    public RemotePackage(String name,String displayName,ConfigSource source, RemoteDescriptor descriptor)
    {
        this.name=name;
        this.displayName=displayName;
        this.source=source;
        this.company=descriptor.company;
        this.categories=descriptor.categories;
    }

    public String getBackgroundImage()
    {
        return getConfig().getBackgroundImage();
    }


    public synchronized RemoteLayout getConfig()
    {
        if(config==null)
        {
            InputStream src=new ByteArrayInputStream(source.readBytes("config.xml"));
            config=new RemoteLayout(src);
        }
        return config;
    }

    public InputStream openStream()
    {
        return source.open(getBackgroundImage());
    }


}
