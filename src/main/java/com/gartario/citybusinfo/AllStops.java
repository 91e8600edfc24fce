/*
 * Holds one stop position as latitude and longitude strings, with a plain getter and setter for
 * each field.
 */
package com.gartario.citybusinfo;

public class AllStops {
    private String Latitude;
    private String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
