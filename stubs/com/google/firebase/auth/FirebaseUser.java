package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's user, written from the app's callers: the anonymous user
 * that FirebaseAuth.signInAnonymously makes.
 */
public final class FirebaseUser {

    FirebaseUser() {
    }
}
