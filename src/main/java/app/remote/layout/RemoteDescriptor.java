package app.remote.layout;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One remote of the index: its package path, its thumbnail's path, its manufacturer (company) and
 * its categories (from the comma-separated category attribute).
 */
public class RemoteDescriptor {
    public final String path;
    public final String thumbnail;
    public final String company;
    public final Set<String> categories;

    public RemoteDescriptor(String path, String manufacture, String country, String category) {
        this.path = path;
        // Example: "{p}remotes/abc.zip" gives id "abc" and thumbnail
        // "{p}assets/remotes_thumbnails/abc.png". With no '}' in the path, the prefix is empty.
        // replace drops every ".zip", not just the ending.
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        this.thumbnail = path.substring(0, path.indexOf('}') + 1) + "assets/remotes_thumbnails/" + id + ".png";
        this.company = manufacture;
        // Spaces around commas are ignored, and the first order is kept with duplicates dropped:
        // "tv, ac,tv" gives {tv, ac}.
        this.categories = new LinkedHashSet<>(Arrays.asList(category.split("\\s*,\\s*")));
    }
}
