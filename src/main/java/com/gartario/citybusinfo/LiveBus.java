/*
 * Holds one bus's reported position and route as SendLocationService writes them under LiveBuses;
 * the position arrives as text, such as "27.15" from a double of 27.15.
 */
package com.gartario.citybusinfo;

/**
 * Bean for one running bus under LiveBuses/<destinationId>; the coordinates are held as strings.
 */
public class LiveBus {
    private String busLatitude;
    private String busLongitude;
    private String fromStop;
    private String toStop;
    private String destinationId;

    /**
     * The no-argument constructor lets Firebase build instances when it reads records back.
     */
    public LiveBus() {
    }

    public LiveBus(String busLatitude, String busLongitude, String fromStop, String toStop, String destinationId) {
        this.busLatitude = busLatitude;
        this.busLongitude = busLongitude;
        this.fromStop = fromStop;
        this.toStop = toStop;
        this.destinationId = destinationId;
    }

    public String getBusLatitude() {
        return busLatitude;
    }

    public String getBusLongitude() {
        return busLongitude;
    }

    public String getToStop() {
        return toStop;
    }

    public String getDestinationId() {
        return destinationId;
    }
}
