/*
 * Stand-in for Google Play services location, which works only through the Google Play services
 * app: the listener for fixes.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
