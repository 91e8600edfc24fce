/*
 * Shows one destination's bus stops and the live position of its bus on a Google map, both read
 * from the Firebase Realtime Database under the destination ID passed in the intent. onCreate
 * attaches two persistent value listeners: getStopsListForID rebuilds stopsLists and calls
 * plotMarkers, and getLiveBus parses each bus record and hands it to UpdateLocation. Data can
 * arrive before getMapAsync delivers the map, so both paths keep their data and return while
 * googleMap is null, and onMapReady replays them. A location client connects in onStart and
 * disconnects in onStop, and onDestroy detaches both database listeners.
 */
package com.gartario.citybusinfo;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

public class LiveBusDestinationActivity extends AppCompatActivity implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Set from the "DestinationID" extra in onCreate and used as the child key for both database
     * paths, including the listener removal in onDestroy; being static, a later instance
     * overwrites it.
     */
    public static String destinationId;
    GoogleMap googleMap;
    MapView mapView;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    FirebaseAuth auth;
    DatabaseReference databaseBusAppStops, databaseLiveBus;
    /**
     * Kept so onDestroy can remove exactly the listeners that were added.
     */
    ValueEventListener stopsListener, liveBusListener;
    /**
     * The latest usable bus record, kept so that onMapReady can draw a bus that came first.
     */
    LiveBus lastLiveBus;
    /**
     * Rebuilt on every stops snapshot; each map holds a stop's name, latitude and longitude as
     * strings under the Constants keys.
     */
    ArrayList<HashMap<String, String>> stopsLists = new ArrayList<>();
    /**
     * Milliseconds; the fastest interval below works out to 5000 / 2 = 2500 ms.
     */
    int UPDATE_INTERVAL = 5000;
    int FASTER_INTERVAL = UPDATE_INTERVAL / 2;
    /**
     * The single bus marker on the map, or null before the first one is added.
     */
    Marker marker;
    Handler handler;
    /**
     * Calls getLiveBus; onDestroy removes any pending run of it from the handler.
     */
    Runnable runnable;
    /**
     * Device's last known position, filled in onConnected; stays 0 if no fix is available.
     */
    double latitude = 0, longitude = 0;
    boolean startFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livebus_destination_activity);

        marker = null;
        mapView = (MapView) findViewById(R.id.map_livebus);
        // The MapView must receive the activity's lifecycle calls; onResume is forwarded at once
        // so the map starts rendering.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();


        // Throws if the intent carries no extras, so the caller must supply "DestinationID".
        destinationId = getIntent().getExtras().getString("DestinationID");

        // Built here but only connected in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        auth = FirebaseAuth.getInstance();
        databaseBusAppStops = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_STOPS);
        databaseLiveBus = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_LIVEBUS);

        try {
            // UpdateLocation builds a BitmapDescriptor before the map may be ready, which needs
            // the Maps library initialised; a failure here is ignored.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
        }

        // The map arrives later in onMapReady.
        mapView.getMapAsync(this);

        getStopsListForID();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getLiveBus();
            }
        };

        getLiveBus();
    }

    private void getLiveBus() {
        // The listener fires once with the current value and again on every change until removed
        // in onDestroy.
        liveBusListener = databaseLiveBus.child(destinationId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    try {
                        // A missing node gives a null LiveBus, and UpdateLocation then throws, so
                        // an absent bus ends up in the catch just like a record with unparsable
                        // coordinates.
                        LiveBus liveBus = dataSnapshot.getValue(LiveBus.class);
                        UpdateLocation(liveBus);
                    } catch (Exception e) {
                        Toast.makeText(LiveBusDestinationActivity.this, "Bus not available now.", Toast.LENGTH_SHORT).show();
                        LiveBusDestinationActivity.this.finish();
                        // Live bus data is unusable; remove it from the database
                        // finish() may run a second time on success; calling it on a finishing
                        // activity has no further effect.
                        databaseLiveBus.child(destinationId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    LiveBusDestinationActivity.this.finish();
                                }

                            }
                        });

                    }
                } else {
                    Toast.makeText(LiveBusDestinationActivity.this, "Bus not in service (else)", Toast.LENGTH_SHORT).show();
                    LiveBusDestinationActivity.this.finish();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Raised when the server refuses the read, for example for lack of permission; the
                // screen closes.
                Toast.makeText(LiveBusDestinationActivity.this, "Bus not in service (cancel)", Toast.LENGTH_SHORT).show();
                LiveBusDestinationActivity.this.finish();
            }
        });

    }

    /**
     * Keeps exactly one bus marker and centres the camera on it at zoom 17. Before the map is
     * ready only the record is kept.
     */
    private void UpdateLocation(LiveBus liveBus) {

        // Removing the previous marker first keeps a single bus icon as updates arrive.
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus));

        double latitude, longitude;
        // Throws on a null or non-numeric value, for example "abc", which propagates to the catch
        // in getLiveBus; "27.4712" parses to 27.4712.
        latitude = Double.parseDouble(liveBus.getBusLatitude());
        longitude = Double.parseDouble(liveBus.getBusLongitude());


        markerOptions.position(new LatLng(latitude, longitude));
        // Stored before the map check so onMapReady can draw this bus once the map exists.
        lastLiveBus = liveBus;
        if (googleMap == null) {
            return;
        }
        // Replaces the marker removed above with one at the new position.
        marker = googleMap.addMarker(markerOptions);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude))
                .zoom(17).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @SuppressLint("MissingPermission")
    public void startLocationRequest() {
    }

    private void getStopsListForID() {
        stopsListener = databaseBusAppStops.child(destinationId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the list instead of adding to it.
                stopsLists.clear();

                // Children are nested maps keyed by stop ID; JSONObject(Map) wraps them as nested
                // JSONObjects.
                Map<String, String> allDataHashmap = (Map<String, String>) dataSnapshot.getValue();
                // With no node the list stays empty and the map is not redrawn.
                if (allDataHashmap == null) {
                    return;
                }
                // Each child is read through JSONObject; a child missing any field, or whose
                // coordinates are not numbers, throws and is skipped by the catch.
                JSONObject parentObject = new JSONObject(allDataHashmap);

                // Keys are copied into a list so they can be read by index below.
                Iterator<String> parentObjectIterator = parentObject.keys();
                ArrayList<String> childArrayList = new ArrayList<>();

                while (parentObjectIterator.hasNext()) {
                    childArrayList.add(parentObjectIterator.next());
                }

                for (int i = 0; i < childArrayList.size(); i++) {
                    try {
                        JSONObject stopObject = parentObject.getJSONObject(childArrayList.get(i));

                        String stops = stopObject.getString(Constants.STOP_NAME);
                        String stopsLatitude = stopObject.getString(Constants.STOP_LATITUDE);
                        String stopsLongitude = stopObject.getString(Constants.STOP_LONGTITUDE);
                        // The parsed values are discarded; parsing here only rejects a stop whose
                        // coordinates would make plotMarkers throw.
                        Double.parseDouble(stopsLatitude);
                        Double.parseDouble(stopsLongitude);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(Constants.STOP_NAME, stops);
                        hashMap.put(Constants.STOP_LATITUDE, stopsLatitude);
                        hashMap.put(Constants.STOP_LONGTITUDE, stopsLongitude);
                        stopsLists.add(hashMap);
                        // Runs once per accepted stop, so with 3 stops the map is cleared and
                        // redrawn three times, the last pass showing all of them.
                        plotMarkers();

                    } catch (Exception e) {

                    }

                }
            }

            // On cancellation the list keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void plotMarkers() {

        // Before onMapReady there is no map; onMapReady draws the list then.
        if (googleMap == null) {
            return;
        }
        // clear() removes every marker before the stops are redrawn from the list.
        googleMap.clear();

        // These fallback values set the camera target only when the list is empty.
        double tempLatitude = 27.448947, tempLongitude = 89.65195;//Gartario coordinate
        for (int i = 0; i < stopsLists.size(); i++) {
            HashMap<String, String> hashMap = stopsLists.get(i);

            String stopsName = hashMap.get(Constants.STOP_NAME);

            // getStopsListForID lists only stops whose coordinates parse.
            tempLatitude = Double.parseDouble(hashMap.get(Constants.STOP_LATITUDE));
            tempLongitude = Double.parseDouble(hashMap.get(Constants.STOP_LONGTITUDE));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(tempLatitude, tempLongitude));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_busstop));
            markerOptions.title(stopsName);
            googleMap.addMarker(markerOptions);

        }

        // Zoom to the last plotted stop
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(tempLatitude, tempLongitude)).zoom(15).build();
        // Zoom 15 frames a wider area than the bus view's zoom 17.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }

    /**
     * Builds a high-accuracy request for updates every 5000 ms, accepting them as often as every
     * 2500 ms.
     */
    public void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTER_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Returns null when no location is known yet, leaving the fields unchanged.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        startLocationRequest();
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
        // Connection follows the visible lifetime: connect here, disconnect in onStop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so plotMarkers and UpdateLocation see a non-null map.
        this.googleMap = googleMap;
        // Skipped when no stops have arrived, which would otherwise move the camera to the
        // fallback point.
        if (stopsLists.size() > 0) {
            plotMarkers();
        }
        // Draws a bus record that came in before the map was ready.
        if (lastLiveBus != null) {
            UpdateLocation(lastLiveBus);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // Detaching stops Firebase from calling back into a destroyed activity.
        databaseBusAppStops.child(destinationId).removeEventListener(stopsListener);
        databaseLiveBus.child(destinationId).removeEventListener(liveBusListener);
        // Forwards the end of the lifecycle to the MapView.
        mapView.onDestroy();
    }
}
