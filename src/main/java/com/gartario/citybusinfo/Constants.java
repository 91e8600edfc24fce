/*
 * Shared string keys and a network check used across the app. The keys name the database tables,
 * the fields inside their records, the preference file and keys that hold a driver's journey, and
 * the runtime permissions that the driver screen requests.
 */
package com.gartario.citybusinfo;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

    /**
     * Key names inside each stop record, read by DriverDestinationActivity, which also uses them
     * as the keys of its in-memory stop maps.
     */
    public static String STOP_NAME="Stops";
    public static String STOP_LATITUDE="Latitude";
    public static String STOP_LONGTITUDE="Longitude";

    public static String LOCATION_NAME="LocationName";
    public static String STOP_ID="Id";

    public static String LOCATION_LATITUDE="Latitude";
    public static String LOCATION_LONGTITUDE="Longitude";

    public static String LIVEBUS_FROM="fromStop";
    public static String LIVEBUS_TO="toStop";
    public static String LIVEBUS_DESTINATION_ID="destinationId";
    public static String LIVEBUS_DESTINATION_ID_LONGTITUDE="Longitude";

    public static String TABLE_NAME_STOPS="Stops";
    public static String TABLE_NAME_LIVEBUS="LiveBuses";
    public static String TABLE_NAME_DESTINATION="Destination";
    public static String TABLE_NAME_NORMAL_TIMING="NormalTiming";
    public static String TABLE_NAME_SUNDAY_TIMING="SundayTiming";
    public static String TABLE_NAME_ALLSTOPS="AllStops";
    public static String USER="User";


    /**
     * DriverActivity requests all of these together when any one of them is not granted.
     */
    public static String[] PERMISSIONS={
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * True only when there is an active network that is connected or connecting. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isConnected(Context context){
        ConnectivityManager cm= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        return activeNetwork!=null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Name of the SharedPreferences file that holds the driver's journey state; the four keys
     * below are stored in it.
     */
    public static String DATABASE_NAME_DRIVERLOGIN="BusDriverLogin";
    public static String DRIVER_KEY_LOGIN_STATUS="status";
    public static String DRIVER_KEY_STOP_ID="stopId";
    public static String DRIVER_KEY_FROM="from";
    public static String DRIVER_KEY_TO="to";

}
