/*
 * Stand-in for Google Play services location, which works only through the Google Play services
 * app: hands on to Android's LocationManager and its GPS fixes.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /** The LocationManager's last known GPS fix, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        return client.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Hands the LocationManager's GPS fixes to listener at the request's interval. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        client.addLocationListener(new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        }, request.interval);
    }
}
