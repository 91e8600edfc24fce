/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: the app only
 * asks for the instance and never signs anyone in.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
