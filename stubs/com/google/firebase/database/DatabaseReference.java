package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Firebase Realtime Database's reference, written from the app's callers: a path
 * in FirebaseDatabase's in-memory tree. setValue keeps the value at that path and reports success
 * on the main thread.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value, final CompletionListener listener) {
        // Null is kept as a value here; Firebase deletes the path instead.
        database.set(path, value);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
