/*
 * Stand-in for Google Play services location, which works only through the Google Play services
 * app: names an API that a client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
