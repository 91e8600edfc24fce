/*
 * Runs one bus journey on a map for a driver. The route is identified by stopId, from and to,
 * taken from the intent extras or, when there are none and a journey was saved as started, from
 * the BusDriverLogin preferences. The route's stops are read from Stops/<stopId> and drawn as
 * markers, while fused location updates track the bus. The button either writes a LiveBus record
 * under LiveBuses/<stopId>, marks the route active, saves the journey and starts
 * SendLocationService, or undoes all of that and returns to DriverActivity. While a journey runs,
 * each new location rewrites the live record.
 */
package com.gartario.citybusinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DriverDestinationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener {

    GoogleMap googleMap;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    MapView mapView;
    Button buttonStart;
    FirebaseAuth auth;
    ArrayList<HashMap<String,String>> stopsLists=new ArrayList<HashMap<String,String>>();


    /**
     * Milliseconds between location updates (5 s); the fastest accepted rate is half that, 2500
     * ms.
     */
    int UPDATE_INTERVAL = 5000;
    int FASTER_INTERVAL = UPDATE_INTERVAL / 2;

    /**
     * 0 means no location yet: the button refuses to start a journey and onMapReady skips the bus
     * marker until a location arrives.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Static, so they outlive this instance and are shared with any other instance. onCreate sets
     * them from the intent or the preferences, and every database child path below uses stopId.
     */
    public static String stopId;
    public static String from;
    public static String to;

    DatabaseReference databaseBusAppStops;
    DatabaseReference databaseLiveBus;
    DatabaseReference databaseDestinations;
    ValueEventListener stopsListener;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sEditor;
    /**
     * True while a journey runs; locations are published only then, and the back key is ignored.
     */
    boolean startFlag=false;
    /**
     * The bus marker now on the map. It is removed before a new one is drawn, so only one bus
     * shows.
     */
    Marker marker=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_destination_activity);

        buttonStart= (Button) findViewById(R.id.button_start);
        mapView= (MapView) findViewById(R.id.map_driver);
        // MapView needs its lifecycle calls forwarded by the host; onCreate must receive the saved
        // state before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        sharedPreferences=getSharedPreferences(Constants.DATABASE_NAME_DRIVERLOGIN,Context.MODE_PRIVATE);
        sEditor=sharedPreferences.edit();


        // A launch with a chosen route uses the extras and starts in the not-started state; the
        // saved values are read only when no extras come.
        if(getIntent().hasExtra(Constants.DRIVER_KEY_STOP_ID)){
            stopId=getIntent().getExtras().getString(Constants.DRIVER_KEY_STOP_ID);
            from=getIntent().getExtras().getString(Constants.DRIVER_KEY_FROM);
            to=getIntent().getExtras().getString(Constants.DRIVER_KEY_TO);
        }else{
            // Resume a journey that was already started
            boolean started=sharedPreferences.getBoolean(Constants.DRIVER_KEY_LOGIN_STATUS,false);
            if(started){
                stopId=sharedPreferences.getString(Constants.DRIVER_KEY_STOP_ID,"");
                from=sharedPreferences.getString(Constants.DRIVER_KEY_FROM,"");
                to=sharedPreferences.getString(Constants.DRIVER_KEY_TO,"");
                // The button text doubles as the mode switch that the click handler tests.
                buttonStart.setText("Stop Journey");
                startFlag=true;
            }
        }

        // Built here, but connected in onStart and disconnected in onStop, so the client is
        // connected only while the screen is visible.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();


        auth= FirebaseAuth.getInstance();

        databaseBusAppStops= FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_STOPS);
        databaseLiveBus= FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_LIVEBUS);
        databaseDestinations= FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_DESTINATION);


        try {
            // Prepares the map factories, such as BitmapDescriptorFactory, before any markers are
            // built; any failure is ignored.
            MapsInitializer.initialize(this);
        }catch (Exception e){}

        // onMapReady arrives later and asynchronously; stops or a location loaded before then are
        // drawn there.
        mapView.getMapAsync(this);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping deletes the live record first. Only after the delete succeeds are the
                // service, the route flag and the saved status reset; on failure nothing changes
                // and the button keeps its text.
                if(buttonStart.getText().toString().equals("Stop Journey")){
                    databaseLiveBus.child(stopId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                startFlag=false;
                                Intent intent=new Intent(DriverDestinationActivity.this,SendLocationService.class);
                                stopService(intent);
                                // Setting IsActive back to "false" makes the route selectable
                                // again in DriverActivity's list.
                                databaseDestinations.child(stopId).child("IsActive").setValue("false");
                                sEditor.putBoolean(Constants.DRIVER_KEY_LOGIN_STATUS,false);
                                sEditor.commit();

                                Intent intent1=new Intent(DriverDestinationActivity.this,DriverActivity.class);
                                startActivity(intent1);
                                finish();
                            }
                        }
                    });
                }
                else {
                    // Starting needs a known position, because a latitude of 0 means no location
                    // yet.
                    if(latitude!=0) {

                        // The coordinates become strings by concatenation, e.g. 27.5 becomes
                        // "27.5".
                        LiveBus liveBus = new LiveBus(latitude + "", longitude + "", from, to, stopId);
                        databaseLiveBus.child(stopId).setValue(liveBus).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                if (task.isSuccessful()) {
                                    // Saved so that reopening this screen without extras resumes
                                    // the journey in onCreate.
                                    sEditor.putString(Constants.DRIVER_KEY_STOP_ID,stopId);
                                    sEditor.putString(Constants.DRIVER_KEY_FROM,from);
                                    sEditor.putString(Constants.DRIVER_KEY_TO,to);
                                    sEditor.putBoolean(Constants.DRIVER_KEY_LOGIN_STATUS,true);
                                    sEditor.commit();

                                    // Marking the route active removes it from DriverActivity's
                                    // list of routes that can be picked.
                                    databaseDestinations.child(stopId).child("IsActive").setValue("true");
                                    buttonStart.setText("Stop Journey");
                                    startFlag=true;
                                    Intent intent=new Intent(DriverDestinationActivity.this,SendLocationService.class);
                                    startService(intent);
                                }

                            }
                        });
                    }
                    else{

                        Toast.makeText(DriverDestinationActivity.this, "No location found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Reads the stops for the current stopId, so it must run after stopId is set above. The
        // request settings are created here, before onStart connects the client and onConnected
        // uses them.
        getStopsListForID();
        createLocationRequest();

    }

    /**
     * Keeps the route's stop list in step with Stops/<stopId>: each change empties stopsLists and
     * refills it from the snapshot.
     */
    private void getStopsListForID() {

        stopsListener = databaseBusAppStops.child(stopId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                stopsLists.clear();

                // The snapshot maps each stop's key to that stop's fields. A missing node gives
                // null, which leaves the list empty and the map as it was.
                Map<String,Map<String,Object>> stopMap=(Map) dataSnapshot.getValue();
                if(stopMap==null){
                    return;
                }
                // Wrapped as JSON so that each stop's fields can be read with getters that throw
                // when a key is absent.
                JSONObject jsonObj =new JSONObject(stopMap);


                // The keys are copied into a list first so the loop can index them.
                Iterator<String> keys=jsonObj.keys();
                ArrayList<String> order=new ArrayList<>();

                while (keys.hasNext()){
                    order.add(keys.next());
                }

                // A stop missing its name or either coordinate, or whose coordinates are not
                // numbers, throws and is skipped by the empty catch.
                for(int i=0;i<order.size();i++){
                    try {
                        JSONObject json=jsonObj.getJSONObject(order.get(i));
                        String stopName=json.getString(Constants.STOP_NAME);
                        String stopLatitude=json.getString(Constants.STOP_LATITUDE);
                        String stopLongitude=json.getString(Constants.STOP_LONGTITUDE);
                        // These parses only check the values; the strings are what gets stored,
                        // and plotMarkers parses them again.
                        Double.parseDouble(stopLatitude);
                        Double.parseDouble(stopLongitude);

                        HashMap<String,String> list=new HashMap<>();
                        list.put(Constants.STOP_NAME,stopName);
                        list.put(Constants.STOP_LATITUDE,stopLatitude);
                        list.put(Constants.STOP_LONGTITUDE,stopLongitude);

                        stopsLists.add(list);
                        // Called after each stop is added, so the map is redrawn with every stop
                        // read so far.
                        plotMarkers();
                    }catch (Exception e){}

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Redraws every stop in stopsLists and moves the camera, at zoom 15, to the last stop drawn,
     * or to the default point when the list is empty. googleMap.clear() also removes the bus
     * marker, which comes back on the next plotDriverMarker call.
     */
    private void plotMarkers() {
        // Before onMapReady there is no map; onMapReady draws the stops then.
        if(googleMap==null){
            return;
        }
        googleMap.clear();
        // Default camera target when no stops are loaded
        double latitude=27.448947;
        double longitude=89.65195;
        for(int i=0;i<stopsLists.size();i++){
            HashMap<String,String> map=stopsLists.get(i);
            String stopName=map.get(Constants.STOP_NAME);
            latitude=Double.parseDouble( map.get(Constants.STOP_LATITUDE));
            longitude=Double.parseDouble( map.get(Constants.STOP_LONGTITUDE));

            MarkerOptions markerOptions=new MarkerOptions();
            markerOptions.position(new LatLng(latitude,longitude));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_busstop));
            markerOptions.title(stopName);
            googleMap.addMarker(markerOptions);

        }

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude,longitude))
                .zoom(15)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * High-accuracy updates every 5000 ms, accepted as often as every 2500 ms.
     */
    public void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTER_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Location permission is requested in DriverActivity; this call relies on it having been
     * granted.
     */
    @SuppressLint("MissingPermission")
    public void startLocationRequest() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The last known location can be null when the device has no recent position; the bus
        // marker then waits for the first update.
        Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            latitude = mCurrentLocation.getLatitude();
            longitude = mCurrentLocation.getLongitude();
            plotDriverMarker();
        }
        startLocationRequest();
    }

    /**
     * Replaces the single bus marker with one at the current coordinates and zooms the camera to
     * 17 on it, closer than the stops view at 15.
     */
    private void plotDriverMarker() {
        // Before onMapReady there is no map; onMapReady draws the bus then.
        if(googleMap==null){
            return;
        }
        if(marker!=null){
            marker.remove();
        }

        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(latitude,longitude));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus));
        marker=googleMap.addMarker(markerOptions);


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude,longitude))
                .zoom(17)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are kept even when no journey is running, so that the start button has a
        // position to write.
        if (null != location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();


            if(startFlag){
                plotDriverMarker();
                // While a journey runs, each new location rewrites the whole LiveBus record, at
                // most about every 2.5 s under the request settings.
                updateLocation();
            }

        }
    }

    private void updateLocation() {

        // setValue replaces the record at LiveBuses/<stopId>; the completion result is ignored.
        LiveBus liveBus=new LiveBus(latitude+"",longitude+"",from,to,stopId);
        databaseLiveBus.child(stopId).setValue(liveBus).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap=googleMap;
        // Draws whatever arrived before the map existed, since plotMarkers and plotDriverMarker
        // returned early until now.
        if(stopsLists.size()>0){
            plotMarkers();
        }
        if(latitude!=0){
            plotDriverMarker();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the same Stops/<stopId> path. Because stopId is static, it must still hold
        // the value used when the listener was attached.
        databaseBusAppStops.child(stopId).removeEventListener(stopsListener);
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only leaves the screen while no journey is running
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(!startFlag)
                finish();

        }
        return false;
    }


}
