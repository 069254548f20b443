package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, written from the app's callers: an in-memory tree of
 * nested maps that keeps what is set at each path for the life of the process; nothing is sent
 * anywhere.
 */
public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root = new HashMap<>();
    private long pushCount;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // Push keys sort in the order they were made: the time, then a counter.
    synchronized String nextPushKey() {
        // Digits only, unlike Firebase, whose push keys mix timestamp characters with random ones.
        return String.format("%013d%07d", System.currentTimeMillis(), pushCount++);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        String[] segments = path.split("/", -1);
        Map<String, Object> node = root;
        for (int n = 0; n < segments.length - 1; n++) {
            Object child = node.get(segments[n]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(segments[n], child);
            }
            node = (Map<String, Object>) child;
        }
        node.put(segments[segments.length - 1], value);
    }
}
