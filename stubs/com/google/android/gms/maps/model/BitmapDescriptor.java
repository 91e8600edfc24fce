/*
 * Stand-in for Google Maps, a renderer that works only through the Google Play services app:
 * a marker's image, by its resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
