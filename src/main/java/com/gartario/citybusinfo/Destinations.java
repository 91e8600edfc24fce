/*
 * Bean for one route record under the Destination table, filled in by Firebase's getValue. Every
 * flag is a string: readers compare HaveStop and IsActive against the text "true" and "false", not
 * against booleans.
 */
package com.gartario.citybusinfo;

public class Destinations {
    private String HaveStop;
    private String Departure;
    private String Destination;
    private String Id;
    private String IsActive;

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDeparture() {
        return Departure;
    }

    public void setDeparture(String departure) {
        Departure = departure;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getHaveStop() {
        return HaveStop;
    }

    public void setHaveStop(String haveStop) {
        HaveStop = haveStop;
    }
}
