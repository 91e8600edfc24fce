/*
 * Stand-in for Google Maps, a renderer that works only through the Google Play services app:
 * the callback that gets the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
