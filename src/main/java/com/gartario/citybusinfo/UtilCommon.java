/*
 * Declares two package-visible static Firebase handles, which stay null until assigned.
 */
package com.gartario.citybusinfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

public class UtilCommon {
    static FirebaseAuth auth;
    static DatabaseReference databaseBusApp;
}
