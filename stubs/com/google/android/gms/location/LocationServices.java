/*
 * Stand-in for Google Play services location, which works only through the Google Play services
 * app: the entry point, whose fused provider is the GPS provider of Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
