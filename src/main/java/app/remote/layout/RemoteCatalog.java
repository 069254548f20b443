/*
 * Builds lookup tables from a parsed catalog tree in the constructor: a locale set from the values
 * node, remote descriptors from the remotes nodes, and asset paths from the assets nodes. Paths
 * are joined from a node's path attribute, given a trailing slash, and wrapped in braces around
 * the storage attribute when that attribute is present. Thumbnails are not read from the tree;
 * they come only from setThumbnails. Lookups by unknown key return null, and removeEntry is the
 * only method that shrinks the descriptor table.
 */
package app.remote.layout;

import app.util.ConfigNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteCatalog {
    private final ConfigNode root;
    /**
     * Keyed by remote name; a name repeated anywhere in the remotes nodes keeps the last
     * descriptor read.
     */
    private final Map<String, RemoteDescriptor> descriptors = new HashMap();
    private final Map<String, String> assetPaths = new HashMap();
    private final Set<String> locales;
    /**
     * Not final because setThumbnails swaps in the caller's map as is.
     */
    private Map<String, String> thumbnails = new HashMap();

    public RemoteCatalog(ConfigNode root) {
        this.root = root;
        // Collects the distinct locale attributes under the values node.
        locales = buildLocaleSet();
        // Both builders read root, so it has to be assigned before these calls.
        buildDescriptorMap();
        buildAssetIndex();
    }

    public void setThumbnails(Map<String, String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    private List<ConfigNode> getRemotesNode() {
        return getChildren(root, "remotes");
    }

    public List<ConfigNode> getAssetsNode() {
        return getChildren(root, "assets");
    }

    private void buildAssetIndex() {
        for (ConfigNode asset : getAssetsNode()) {
            String basePath = getBasePath(asset);
            String storage = asset.attr("storage");
            for (ConfigNode file : asset.children) {
                String id = file.attr("name");
                if (id != null) {
                    // For example storage "s1", path "img" and name "a.png" give "{s1}img/a.png";
                    // without storage it is "img/a.png".
                    assetPaths.put(id, prefixPath(storage, basePath + id));
                }
            }
        }
    }

    private Set<String> buildLocaleSet() {
        Set<String> locales = new HashSet();
        ConfigNode valuesNode = getValuesNode();
        if (valuesNode != null) {
            for (ConfigNode n : valuesNode.children) {
                String locale = n.attr("locale");
                // Entries without a locale are skipped, and the set drops repeats.
                if (locale != null)
                    locales.add(locale);
            }
        }
        return locales;
    }

    /**
     * Reflects only the map set through setThumbnails, which starts empty.
     */
    public Set<String> getThumbnailIds() {
        // This is the map's live key set, so later changes to that map show through it.
        return thumbnails.keySet();
    }

    public String getThumbnailPath(String id) {
        return thumbnails.get(id);
    }

    public Set<String> getLocales() {
        return locales;
    }

    public List<String> getXmlFiles() {
        // Each named child of the tvs node becomes the base path plus its name plus ".xml".
        return listFiles(getTvsNode(), ".xml");
    }

    public ConfigNode getTvsNode() {
        return root.child("tvs");
    }

    public ConfigNode getValuesNode() {
        return root.child("values");
    }

    private List<ConfigNode> getChildren(ConfigNode root, String tag) {
        List<ConfigNode> result = new LinkedList();
        for (ConfigNode child : root.children) {
            // Matches the tag exactly, and keeps document order in the result.
            if (child.tag.equals(tag))
                result.add(child);
        }
        return result;
    }

    private String withTrailingSlash(String path) {
        // "img" becomes "img/", while "img/", "" and null come back unchanged, so an empty path
        // adds no slash.
        return (path != null && path.length() > 0 && !path.endsWith("/")) ? path + "/" : path;
    }

    public List<String> getAssetPaths() {
        return new ArrayList(assetPaths.values());
    }

    public String getAssetPath(String name) {
        return assetPaths.get(name);
    }

    public List<String> getDescriptorPaths() {
        List<String> result = new ArrayList();
        for (RemoteDescriptor descriptor : descriptors.values()) {
            result.add(descriptor.path);
        }
        return result;
    }

    public List<String> getRemoteKeys() {
        return new ArrayList(descriptors.keySet());
    }

    public List<String> getThumbnailPaths() {
        return new ArrayList(thumbnails.values());
    }

    public RemoteDescriptor getDescriptor(String key) {
        return descriptors.get(key);
    }

    public List<String> getLocaleFiles(String iso) {
        List<String> result = new LinkedList();
        ConfigNode valuesNode = getValuesNode();
        if (valuesNode != null) {
            String basePath = getBasePath(valuesNode);
            for (ConfigNode n : valuesNode.children) {
                // A null iso selects every values entry; otherwise only entries whose locale
                // equals it. For example path "vals" and name "en_main" give "vals/en_main.xml".
                if (iso == null || (iso != null && iso.equals(n.attr("locale")))) {
                    String id = n.attr("name");
                    if (id != null)
                        result.add(basePath + id + ".xml");
                }
            }
        }
        return result;
    }

    private String prefixPath(String storagePrefix, String basePath) {
        return storagePrefix != null ? "{" + storagePrefix + "}" + basePath : basePath;
    }

    private List<String> listFiles(ConfigNode index, String extension) {
        return listFilesWithPrefix(index, getBasePath(index), extension);
    }

    private List<String> listFilesWithPrefix(ConfigNode root, String prefix, String extension) {
        List<String> result = new LinkedList();
        for (ConfigNode node : root.children) {
            String name = node.attr("name");
            if (name != null) result.add(prefix + name + extension);
        }
        return result;
    }

    private void buildDescriptorMap() {
        for (ConfigNode parent : getRemotesNode()) {
            String path = getBasePath(parent);
            String storage = parent.attr("storage");
            // Group-level defaults; each child may override manufacture, country and category with
            // its own attribute.
            String mnf = parent.attr("manufacture", "Unknown");
            String country = parent.attr("country", "Unknown");
            String category = parent.attr("category", "");
            for (ConfigNode b : parent.children) {
                String name = b.attr("name");
                // For example path "r", name "tv1" and no storage give the descriptor path
                // "r/tv1.zip".
                if (name != null) descriptors.put(name, new RemoteDescriptor(
                        prefixPath(storage, path + name + ".zip"), b.attr("manufacture", mnf), b.attr("country", country), b.attr("category", category)));
            }
        }
    }

    private String getBasePath(ConfigNode index) {
        // A missing path attribute yields "", so file names are used without a folder.
        return withTrailingSlash(index.attr("path", ""));
    }

    public String getStoragePath(String key) {
        return descriptors.containsKey(key) ? descriptors.get(key).path : null;
    }

    public void removeEntry(String id) {
        for(Iterator<Map.Entry<String, RemoteDescriptor>> it = descriptors.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, RemoteDescriptor> entry = it.next();
            // Matches either the remote name or its stored path, so every entry sharing that path
            // is removed; removing through the iterator keeps the loop valid while the map
            // changes.
            if (entry.getKey().equals(id) || entry.getValue().path.equals(id)){
                it.remove();
            }
        }
    }
}
