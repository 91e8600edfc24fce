/*
 * Stand-in for Google Maps, a renderer that works only through the Google Play services app:
 * nothing to initialise here.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
