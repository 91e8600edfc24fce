/*
 * Shows every bus stop as a marker on a Google map, reading the stops table live from the Firebase
 * Realtime Database. Two asynchronous sources meet here: getMapAsync delivers the map to
 * onMapReady, and the database listener fills allStopsLists. Whichever arrives second triggers
 * plotMarkers, which needs both. Each stop is kept as a map of name, latitude and longitude
 * strings, checked as numbers when read and parsed again when drawn. The MapView gets onCreate,
 * onResume and onDestroy forwarded by hand from the fragment's view lifecycle.
 */
package com.gartario.citybusinfo;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class FragmentStops extends Fragment implements OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    MapView mapView;
    GoogleMap googleMap;
    FirebaseAuth auth;
    DatabaseReference databaseBusAppAllStops;
    ValueEventListener allStopsListener;
    /**
     * Holds one entry per readable stop, keyed by the Constants location names, and is cleared at
     * the start of each database change.
     */
    ArrayList<HashMap<String,String>> allStopsLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment2,null,false);
        mapView = (MapView)view.findViewById(R.id.map);
        // MapView needs its owner's lifecycle calls. onCreate and onResume are forwarded here
        // right after inflation, and onDestroy in onDestroyView.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        databaseBusAppAllStops = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_ALLSTOPS);
        // Any exception from initializing the maps library is ignored, and the map is still
        // requested below.
        try{
           MapsInitializer.initialize(getActivity());
        }catch (Exception e){}
        mapView.getMapAsync(this);

        //get all stops lists
        getAllStopsList();

        return view;
    }

    private void getAllStopsList()
    {
        allStopsListener = databaseBusAppAllStops.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                allStopsLists.clear();

                // The whole table comes back as nested maps keyed by stop id. When the node is
                // missing, the list has just been cleared, but markers already on the map are left
                // as they were.
                Map<String,Object> map = (Map) dataSnapshot.getValue();
                if (map == null) {
                    return;
                }

                // Wrapping the map lets each nested stop map be read as a JSON object. The keys
                // are copied into a list first so they can be walked by index.
                JSONObject jsonObject = new JSONObject(map);
                Iterator<String> iter = jsonObject.keys();
                ArrayList<String> jsonKeysList = new ArrayList<>();
                while (iter.hasNext()){
                    jsonKeysList.add(iter.next());
                }

                // A stop that is not an object, that lacks one of the three fields, or whose
                // coordinates are not numbers, throws and is skipped. The remaining stops are still
                // read.
                for ( int i=0; i<jsonKeysList.size();i++) {
                    JSONObject JO = null;
                    try {
                        JO = jsonObject.getJSONObject(jsonKeysList.get(i));

                        // getString also accepts numeric values and returns their text, so a
                        // coordinate stored as the number 12.97 arrives as "12.97".
                        String locationName = JO.getString(Constants.LOCATION_NAME);
                        String locationLatitude = JO.getString(Constants.LOCATION_LATITUDE);
                        String locationLongitude = JO.getString(Constants.LOCATION_LONGTITUDE);
                        Double.parseDouble(locationLatitude);
                        Double.parseDouble(locationLongitude);

                        // Entries store only strings that have just parsed, so the parseDouble
                        // calls in plotMarkers succeed for anything in this list.
                        HashMap<String,String> mapStopsList = new HashMap<>();
                        mapStopsList.put(Constants.LOCATION_NAME, locationName);
                        mapStopsList.put(Constants.LOCATION_LATITUDE, locationLatitude);
                        mapStopsList.put(Constants.LOCATION_LONGTITUDE, locationLongitude);

                        allStopsLists.add(mapStopsList);

                        // This is called once per added stop, so the map is cleared and redrawn
                        // with the stops read so far each time; after the last readable stop it
                        // shows the full list.
                        plotMarkers();

                    } catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        });

    }
    private void plotMarkers()
    {
        // Before onMapReady there is no map; onMapReady draws the list then.
        if (googleMap == null) {
            return;
        }
        // Clearing first keeps each redraw from stacking duplicate markers on top of those from
        // the previous call or change.
        googleMap.clear();
        double latitude = 0;
        double longitude = 0;
        for (int i=0; i<allStopsLists.size(); i++)
        {
            HashMap<String,String> allStopsMap = allStopsLists.get(i);
            String location = allStopsMap.get(Constants.LOCATION_NAME);
            latitude = Double.parseDouble(allStopsMap.get(Constants.LOCATION_LATITUDE));
            longitude = Double.parseDouble(allStopsMap.get(Constants.LOCATION_LONGTITUDE));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude,longitude));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_busstop));
            markerOptions.title(location);
            googleMap.addMarker(markerOptions);
        }
        // The camera centres on the last stop drawn, at zoom 15, so with stops A, B and C in list
        // order it animates to C. The list is non-empty whenever this runs, so the zero start
        // values are always overwritten.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,longitude)).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // If the stops arrived before the map, they are drawn now; otherwise the database listener
        // draws them when they come.
        if (allStopsLists.size() > 0) {
            plotMarkers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener first means later database changes no longer reach a map whose
        // MapView is being torn down.
        databaseBusAppAllStops.removeEventListener(allStopsListener);
        mapView.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
