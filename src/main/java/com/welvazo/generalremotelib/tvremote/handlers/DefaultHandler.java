package com.welvazo.generalremotelib.tvremote.handlers;

/**
 * How a file key finds its route: a key may start with a route name in braces ("{r}remotes/a.zip"
 * goes to route "r" as "remotes/a.zip"); a key without one goes, whole, to the route whose path is
 * the longest start of the key.
 */
public class DefaultHandler {

    /** The route name in braces, or null when the key has none. */
    public String routeTag(String key) {
        return key.startsWith("{") && key.indexOf('}') > 0 ? key.substring(1, key.indexOf('}')) : null;
    }

    /** The key as its route knows it: without the route name. */
    public String objectKey(String key) {
        return routeTag(key) != null ? key.substring(key.indexOf('}') + 1) : key;
    }
}
