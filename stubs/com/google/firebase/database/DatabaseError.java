/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase). The in-memory tree never
 * cancels a read, so nothing makes one; listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
