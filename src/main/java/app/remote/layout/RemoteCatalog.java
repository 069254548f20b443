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

/**
 * Read-only index over a parsed configuration tree; all maps are filled once in the constructor.
 */
public class RemoteCatalog {
    private final ConfigNode root;
    private final Map<String, RemoteDescriptor> storageLocations = new HashMap();
    private final Map<String, String> localeMap = new HashMap();
    private final Set<String> remoteNames;
    private Map<String, String> localeNames = new HashMap();

    public RemoteCatalog(ConfigNode root) {
        this.root = root;
        // Collects the distinct locale attributes under the values node; despite the method name
        // only locales are gathered.
        remoteNames = buildLocaleSet();
        buildStorageMap();
        buildRemoteIndex();
    }

    public void setLocaleMap(Map<String, String> localeNames) {
        this.localeNames = localeNames;
    }

    private List<ConfigNode> getRemotesNode() {
        return getChildren(root, "remotes");
    }

    public List<ConfigNode> getAssetsNode() {
        return getChildren(root, "assets");
    }

    private void buildRemoteIndex() {
        // Maps each named asset file to its path, prefixed with the asset's storage name in braces
        // when one is set; a later duplicate name overwrites the earlier one.
        for (ConfigNode asset : getAssetsNode()) {
            String basePath = getBasePath(asset);
            String storage = asset.attr("storage");
            for (ConfigNode file : asset.children) {
                String id = file.attr("name");
                if (id != null) {
                    localeMap.put(id, prefixPath(storage, basePath + id));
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
                if (locale != null)
                    locales.add(locale);
            }
        }
        return locales;
    }

    /**
     * Reflects only the map set through setLocaleMap, which starts empty.
     */
    public Set<String> getLocaleSet() {
        return localeNames.keySet();
    }

    public String getLocaleName(String keyName) {
        return localeNames.get(keyName);
    }

    public Set<String> getLocaleNames() {
        return remoteNames;
    }

    public List<String> getXmlFiles() {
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
            if (child.tag.equals(tag))
                result.add(child);
        }
        return result;
    }

    private String withTrailingSlash(String path) {
        // Appends a slash only to non-empty paths lacking one, so "a" becomes "a/" while "" and
        // "a/" stay unchanged.
        return (path != null && path.length() > 0 && !path.endsWith("/")) ? path + "/" : path;
    }

    public List<String> getRemotePaths() {
        return new ArrayList(localeMap.values());
    }

    public String getRemotePath(String name) {
        return localeMap.get(name);
    }

    public List<String> getDescriptorPaths() {
        List<String> result = new ArrayList();
        for (RemoteDescriptor physicalRemote : storageLocations.values()) {
            result.add(physicalRemote.path);
        }
        return result;
    }

    public List<String> getRemoteKeys() {
        return new ArrayList(storageLocations.keySet());
    }

    public List<String> getStorageValues() {
        return new ArrayList(localeNames.values());
    }

    public RemoteDescriptor getDescriptor(String key) {
        return storageLocations.get(key);
    }

    public List<String> getLocaleFiles(String iso) {
        List<String> result = new LinkedList();
        ConfigNode valuesNode = getValuesNode();
        if (valuesNode != null) {
            String basePath = getBasePath(valuesNode);
            for (ConfigNode n : valuesNode.children) {
                // A null iso selects every values entry regardless of locale.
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
        // For storage "s" and path "x/y.zip" this yields "{s}x/y.zip".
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

    private void buildStorageMap() {
        for (ConfigNode parent : getRemotesNode()) {
            String path = getBasePath(parent);
            String storage = parent.attr("storage");
            // Remote-group attributes act as defaults that each child entry may override;
            // manufacture and country fall back to "Unknown", category to empty.
            String mnf = parent.attr("manufacture", "Unknown");
            String country = parent.attr("country", "Unknown");
            String category = parent.attr("category", "");
            for (ConfigNode b : parent.children) {
                String name = b.attr("name");
                // Entries without a name are skipped; a repeated name replaces the earlier
                // descriptor.
                if (name != null) storageLocations.put(name, new RemoteDescriptor(
                        prefixPath(storage, path + name + ".zip"), b.attr("manufacture", mnf), b.attr("country", country), b.attr("category", category)));
            }
        }
    }

    private String getBasePath(ConfigNode index) {
        // A missing path attribute gives an empty base, so file names are used as-is.
        return withTrailingSlash(index.attr("path", ""));
    }

    public String getStoragePath(String key) {
        return storageLocations.containsKey(key) ? storageLocations.get(key).path : null;
    }

    public void removeEntry(String id) {
        for(Iterator<Map.Entry<String, RemoteDescriptor>> it = storageLocations.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, RemoteDescriptor> entry = it.next();
            if (entry.getKey().equals(id) || entry.getValue().path.equals(id)){
                it.remove();
            }
        }
    }
}
