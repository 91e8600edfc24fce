/*
 * Publishes the device's position as the running bus for the current route. onCreate prepares a
 * high-accuracy LocationRequest and starts an asynchronous GoogleApiClient connection. onConnected
 * then subscribes this service to fused location updates, and each update overwrites
 * LiveBuses/<stopId> with a new LiveBus. Route details are read from DriverDestinationActivity's
 * static from, to and stopId at every update, so they must be set before the first fix arrives;
 * onDestroy disconnects the client, which ends the updates.
 */
package com.gartario.citybusinfo;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Keeps LiveBuses/<stopId> on the device's position while the driver's journey runs, also when
 * DriverDestinationActivity is not visible. Started and stopped by that activity.
 */
public class SendLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * In milliseconds, so a fix is asked for about every 5 s.
     */
    int UPDATE_INTERVAL = 5000;
    /**
     * 5000 / 2 = 2500 ms, the shortest gap accepted when fixes become available sooner.
     */
    int FASTER_INTERVAL = UPDATE_INTERVAL / 2;

    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    DatabaseReference databaseLiveBus;

    @Override
    public void onCreate() {
        super.onCreate();
        databaseLiveBus = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_LIVEBUS);

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTER_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Returns at once; the location request waits for onConnected.
        mGoogleApiClient.connect();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so the service is only started and stopped.
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Appending "" turns each double into its decimal text, for example 27.15 into "27.15".
        LiveBus liveBus = new LiveBus(location.getLatitude() + "", location.getLongitude() + "",
                DriverDestinationActivity.from, DriverDestinationActivity.to, DriverDestinationActivity.stopId);
        // setValue replaces the whole record, so the node only ever holds the newest fix.
        databaseLiveBus.child(DriverDestinationActivity.stopId).setValue(liveBus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }
}
