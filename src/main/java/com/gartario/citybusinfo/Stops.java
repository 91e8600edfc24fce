/*
 * Plain data holder for one bus stop: an ID, a name and coordinates, each a String with its own
 * getter and setter.
 */
package com.gartario.citybusinfo;

public class Stops {
    private String Id;
    private String Stops;
    /**
     * Coordinates are kept as text, so callers must parse them before use.
     */
    private String Latitude;
    private String Longitude;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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

    public String getStops() {
        return Stops;
    }

    public void setStops(String stops) {
        Stops = stops;
    }
}
