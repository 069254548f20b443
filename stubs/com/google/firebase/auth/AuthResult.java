package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result, written from the app's callers: it holds
 * the user who signed in.
 */
public final class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
