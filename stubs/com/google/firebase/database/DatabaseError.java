package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's error, written from the app's callers: the
 * in-memory database never fails a write, so none is ever made.
 */
public final class DatabaseError {

    private DatabaseError() {
    }
}
