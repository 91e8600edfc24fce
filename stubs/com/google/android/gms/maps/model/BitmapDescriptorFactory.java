/*
 * Stand-in for Google Maps, a renderer that works only through the Google Play services app:
 * makes a marker's image from a resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
