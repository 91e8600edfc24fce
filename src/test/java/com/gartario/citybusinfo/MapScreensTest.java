/*
 * Drives the Stops tab's map and LiveBusDestinationActivity against the fixture database reset in
 * setUp, and reads the drawn result through markers. Several tests null an activity's googleMap
 * field and then write data, so the data arrives with no map. They then pass a new GoogleMap to
 * onMapReady to check that what was read earlier gets drawn. Other tests feed malformed
 * coordinates or delete whole tables to check that rows are skipped or the screen keeps running.
 * The live map's tests also check when it closes itself.
 */
package com.gartario.citybusinfo;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.gartario.citybusinfo.TestSupport.idle;
import static com.gartario.citybusinfo.TestSupport.read;
import static com.gartario.citybusinfo.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The passengers' maps: every stop of the city, and a route's stops with its live bus. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    /** Marker titles, with the position of each untitled (bus) marker. */
    static List<String> markers(GoogleMap map, int icon) {
        List<String> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().resourceId == icon) {
                markers.add(marker.getTitle() != null ? marker.getTitle()
                        : marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
        }
        return markers;
    }

    @Test
    public void stopsTabShowsOneMarkerPerWellFormedStop() {
        FragmentStops stops = MainActivityTest.showTab(MainActivityTest.mainScreen(), 1, FragmentStops.class);
        // The fixture's AllStops give Depot and Lake, and the camera starts at latitude 27.2.
        assertEquals(Arrays.asList("Depot", "Lake"), markers(stops.googleMap, R.mipmap.ic_busstop));
        assertEquals(27.2, stops.googleMap.getCameraPosition().target.latitude, 0);

        // A stop added while the tab is open is drawn at once, after the earlier ones.
        write("AllStops/e", Map.of("LocationName", "Hill", "Latitude", "27.5", "Longitude", "89.5"));
        assertEquals(Arrays.asList("Depot", "Lake", "Hill"), markers(stops.googleMap, R.mipmap.ic_busstop));
    }

    @Test
    public void stopsTabSkipsBadCoordinatesDrawsStopsReadBeforeTheMapAndSurvivesAnEmptyTable() {
        FragmentStops stops = MainActivityTest.showTab(MainActivityTest.mainScreen(), 1, FragmentStops.class);
        // "north" cannot be read as a latitude, so this stop adds no marker.
        write("AllStops/a0", Map.of("LocationName", "Bad", "Latitude", "north", "Longitude", "89.5"));
        assertEquals(Arrays.asList("Depot", "Lake"), markers(stops.googleMap, R.mipmap.ic_busstop));

        stops.googleMap = null;
        // Written while the map is null, so Hill can only come from data the fragment kept.
        write("AllStops/e", Map.of("LocationName", "Hill", "Latitude", "27.5", "Longitude", "89.5"));
        GoogleMap map = new GoogleMap();
        stops.onMapReady(map);
        assertEquals(Arrays.asList("Depot", "Lake", "Hill"), markers(map, R.mipmap.ic_busstop));

        // Deleting the whole table checks that an empty AllStops does not throw.
        write("AllStops", null);
    }

    /**
     * Opens the live map for route 3, the fixture's running bus, and idles until it has drawn.
     */
    private static ActivityController<LiveBusDestinationActivity> liveBusMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveBusDestinationActivity.class)
                .putExtra("DestinationID", "3");
        ActivityController<LiveBusDestinationActivity> controller = Robolectric.buildActivity(LiveBusDestinationActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void liveBusMapShowsRouteStopsAndFollowsTheBus() {
        LiveBusDestinationActivity activity = liveBusMap().get();
        assertEquals(Arrays.asList("Depot", "Market"), markers(activity.googleMap, R.mipmap.ic_busstop));
        assertEquals(Arrays.asList("27.25,89.25"), markers(activity.googleMap, R.mipmap.ic_bus));

        // A full record moves the single bus marker and zooms the camera to 17.
        write("LiveBuses/3", new LiveBus("27.28", "89.28", "Depot", "Market", "3"));
        assertEquals(Arrays.asList("27.28,89.28"), markers(activity.googleMap, R.mipmap.ic_bus));
        assertEquals(17, activity.googleMap.getCameraPosition().zoom, 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void liveBusMapDrawsTheBusAndStopsReadBeforeTheMap() {
        LiveBusDestinationActivity activity = liveBusMap().get();
        activity.googleMap = null;
        // Only the latitude changes, so the marker keeps the fixture's longitude and reads
        // "27.26,89.25".
        write("LiveBuses/3/busLatitude", "27.26");
        write("Stops/3/3", Map.of("Stops", "Park", "Latitude", "27.4", "Longitude", "89.4"));
        assertFalse(activity.isFinishing());
        // The screen must leave the database value as written.
        assertEquals("27.26", read("LiveBuses/3/busLatitude"));

        GoogleMap map = new GoogleMap();
        activity.onMapReady(map);
        assertEquals(Arrays.asList("Depot", "Market", "Park"), markers(map, R.mipmap.ic_busstop));
        assertEquals(Arrays.asList("27.26,89.25"), markers(map, R.mipmap.ic_bus));
    }

    @Test
    public void liveBusMapSkipsBadCoordinatesSurvivesARouteWithoutStopsAndStopsListeningWhenClosed() {
        ActivityController<LiveBusDestinationActivity> controller = liveBusMap();
        write("Stops/3/1", Map.of("Stops", "Bad", "Latitude", "north", "Longitude", "89.2"));
        assertEquals(Arrays.asList("Depot", "Market"), markers(controller.get().googleMap, R.mipmap.ic_busstop));
        // Deleting the route's stops must not crash the open screen.
        write("Stops/3", null);

        // After destroy, removing the bus must cause no toast, which shows the listener is gone.
        controller.pause().stop().destroy();
        write("LiveBuses/3", null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveBusMapClosesWhenTheBusIsGoneOrUnusable() {
        LiveBusDestinationActivity activity = liveBusMap().get();
        // A deleted bus shows the toast and finishes the screen.
        write("LiveBuses/3", null);
        assertEquals("Bus not available now.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = liveBusMap().get();
        ShadowToast.reset();
        // An unusable latitude is handled like a missing bus, and the whole record ends up
        // deleted, as the null read shows.
        write("LiveBuses/3/busLatitude", "unknown");
        assertEquals("Bus not available now.", ShadowToast.getTextOfLatestToast());
        assertNull(read("LiveBuses/3"));
        assertTrue(activity.isFinishing());
    }
}
