package com.welvazo.generalremotelib.tvremote;

import com.welvazo.generalremotelib.tvremote.handlers.DefaultHandler;

import app.core.sync.RemoteSource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A source made of several sources, each serving the keys of one path (its route); the handler
 * decides which route a key takes.
 */
public class RoutableResourceFetcher implements RemoteSource<InputStream> {
    private final Map<String, RemoteSource<InputStream>> routes = new LinkedHashMap<>();
    private final DefaultHandler handler;

    public RoutableResourceFetcher(DefaultHandler handler) {
        this.handler = handler;
    }

    public void addRoute(String path, RemoteSource<InputStream> source) {
        routes.put(path, source);
    }

    @Override
    public InputStream fetch(String key) throws Exception {
        String tag = handler.routeTag(key);
        RemoteSource<InputStream> source = tag != null ? routes.get(tag) : null;
        if (tag == null) {
            String best = null;
            for (String path : routes.keySet()) {
                if (key.startsWith(path) && (best == null || path.length() > best.length())) best = path;
            }
            source = best != null ? routes.get(best) : null;
        }
        if (source == null) throw new FileNotFoundException("no route for " + key);
        return source.fetch(handler.objectKey(key));
    }
}
