/*
 * Exercises the driver's side against the test database, which setUp resets before every test. The
 * helpers build on each other. pickRoute opens DriverActivity and taps the first route,
 * journeyScreen builds DriverDestinationActivity from the intent that tap produced, and
 * startJourney adds a location fix and presses the start button. fix and write feed the location
 * provider and the database, and each assertion reads the outcome directly afterwards with no
 * further idling.
 */
package com.gartario.citybusinfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static com.gartario.citybusinfo.MapScreensTest.markers;
import static com.gartario.citybusinfo.TestSupport.fix;
import static com.gartario.citybusinfo.TestSupport.idle;
import static com.gartario.citybusinfo.TestSupport.nextStarted;
import static com.gartario.citybusinfo.TestSupport.read;
import static com.gartario.citybusinfo.TestSupport.rows;
import static com.gartario.citybusinfo.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's route picker, journey screen and location service. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The preferences in which the journey screen keeps its running journey; tests both read and
     * seed them.
     */
    private final SharedPreferences journey = application.getSharedPreferences(Constants.DATABASE_NAME_DRIVERLOGIN, Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    private static ActivityController<DriverDestinationActivity> journeyScreen(Intent intent) {
        // Idling after setup lets posted work, such as map readiness and the first database reads,
        // finish before the caller inspects the screen.
        ActivityController<DriverDestinationActivity> controller = Robolectric.buildActivity(DriverDestinationActivity.class, intent).setup();
        idle();
        return controller;
    }

    private ActivityController<DriverDestinationActivity> startJourney() {
        // The journey intent must come from the picker, because it carries stopId, from and to.
        ActivityController<DriverDestinationActivity> controller = journeyScreen(nextStarted(pickRoute()));
        // Without a fix the start press only shows "No location found", as
        // startJourneyWithoutAFixPublishesNothing checks.
        fix(27.15, 89.15);
        controller.get().buttonStart.performClick();
        idle();
        return controller;
    }

    private DriverActivity pickRoute() {
        DriverActivity picker = Robolectric.buildActivity(DriverActivity.class).setup().get();
        idle();
        TestSupport.clickRow(picker, R.id.recycler_view_driver_destination, 0);
        return picker;
    }

    /**
     * The expected LiveBuses/1 record for route 1, Depot to Lake; only the coordinates differ
     * between tests.
     */
    private static Map<String, String> bus(String latitude, String longitude) {
        return Map.of("busLatitude", latitude, "busLongitude", longitude, "fromStop", "Depot", "toStop", "Lake", "destinationId", "1");
    }

    @Test
    public void routePickerListsRoutesWithStopsAndNoBusAndOpensTheJourney() {
        DriverActivity picker = pickRoute();
        // Lake is the only route offered, though the Timing tab lists three routes.
        assertEquals(Collections.singletonList("Lake"), rows(picker, R.id.recycler_view_driver_destination, R.id.text_driver_destination));
        Intent intent = nextStarted(picker);
        assertEquals(DriverDestinationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "Depot", "Lake"),
                Arrays.asList(intent.getStringExtra("stopId"), intent.getStringExtra("from"), intent.getStringExtra("to")));
    }

    @Test
    public void routePickerStopsListeningWhenClosed() {
        ActivityController<DriverActivity> controller = Robolectric.buildActivity(DriverActivity.class).setup();
        idle();
        // The test treats an unchanged adapter instance after the write as proof that the closed
        // picker no longer reacts to database changes.
        RecyclerView.Adapter<?> shown = controller.get().recyclerView.getAdapter();
        controller.pause().stop().destroy();
        write("Destination/1/IsActive", "true");
        assertSame(shown, controller.get().recyclerView.getAdapter());
    }

    @Test
    public void journeyScreenDrawsWhatCameBeforeTheMapAndSurvivesARouteWithoutStops() {
        fix(27.14, 89.14);
        ActivityController<DriverDestinationActivity> controller = journeyScreen(nextStarted(pickRoute()));
        DriverDestinationActivity activity = controller.get();
        // Nulling the map imitates stop data arriving before the map is ready.
        activity.googleMap = null;
        // A non-numeric latitude such as "north" must be skipped rather than crash the screen.
        write("Stops/1/1", Map.of("Stops", "Bad", "Latitude", "north", "Longitude", "89.2"));
        write("Stops/1/2", Map.of("Stops", "Hill", "Latitude", "27.3", "Longitude", "89.3"));
        // Restarting makes the screen read the route's stops again while it still has no map.
        controller.pause().stop().restart();
        idle();
        GoogleMap map = new GoogleMap();
        activity.onMapReady(map);
        // Hill can only be drawn from data read before onMapReady, and Bad is left out.
        assertEquals(Arrays.asList("Depot", "Hill"), markers(map, R.mipmap.ic_busstop));
        // The bus marker sits at the fix given before the screen opened.
        assertEquals(Collections.singletonList("27.14,89.14"), markers(map, R.mipmap.ic_bus));

        // Clearing the route's stops while the screen listens checks that an empty route does not
        // throw; no assertion follows.
        write("Stops/1", null);
    }

    @Test
    public void journeyPublishesTheBusUntilItIsStopped() {
        MainActivity passenger = MainActivityTest.mainScreen();
        // With the Track tab shown, the passenger's list picks up the new bus next to the
        // fixture's Market bus.
        MainActivityTest.showTab(passenger, 2, FragmentTrack.class);
        DriverDestinationActivity activity = startJourney().get();
        assertEquals(Arrays.asList("Lake", "Market"), rows(passenger, R.id.recycler_view_livebus, R.id.text_livebus));
        GoogleMap map = activity.googleMap;
        assertEquals(Arrays.asList("Depot", "Lake"), markers(map, R.mipmap.ic_busstop));
        assertEquals(bus("27.15", "89.15"), read("LiveBuses/1"));
        assertEquals("true", read("Destination/1/IsActive"));
        assertTrue(journey.getBoolean(Constants.DRIVER_KEY_LOGIN_STATUS, false));
        assertEquals("1", journey.getString(Constants.DRIVER_KEY_STOP_ID, null));
        assertEquals(SendLocationService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals("Stop Journey", activity.buttonStart.getText().toString());

        // A new fix must update both the record and the map, leaving one bus marker rather than
        // adding a second.
        fix(27.16, 89.16);
        assertEquals(bus("27.16", "89.16"), read("LiveBuses/1"));
        assertEquals(Collections.singletonList("27.16,89.16"), markers(map, R.mipmap.ic_bus));

        // The second press ends the journey: the record is deleted, IsActive goes back to "false",
        // the saved status is cleared, the service is stopped and the picker reopens.
        activity.buttonStart.performClick();
        idle();
        assertNull(read("LiveBuses/1"));
        assertEquals("false", read("Destination/1/IsActive"));
        assertFalse(journey.getBoolean(Constants.DRIVER_KEY_LOGIN_STATUS, true));
        assertEquals(SendLocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals(DriverActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startJourneyWithoutAFixPublishesNothing() {
        DriverDestinationActivity activity = journeyScreen(nextStarted(pickRoute())).get();
        activity.buttonStart.performClick();
        idle();
        assertEquals("No location found", ShadowToast.getTextOfLatestToast());
        assertNull(read("LiveBuses/1"));
        assertEquals("Start Journey", activity.buttonStart.getText().toString());
    }

    @Test
    public void savedJourneyResumesAndRefusesBack() {
        // commit, not apply, so the values are stored before the activity reads them during setup.
        journey.edit().putBoolean(Constants.DRIVER_KEY_LOGIN_STATUS, true).putString(Constants.DRIVER_KEY_STOP_ID, "1")
                .putString(Constants.DRIVER_KEY_FROM, "Depot").putString(Constants.DRIVER_KEY_TO, "Lake").commit();
        // The intent has no extras, so the route must come from the saved preferences alone.
        DriverDestinationActivity activity = journeyScreen(new Intent(application, DriverDestinationActivity.class)).get();
        assertEquals("Stop Journey", activity.buttonStart.getText().toString());
        assertEquals(Arrays.asList("Depot", "Lake"), markers(activity.googleMap, R.mipmap.ic_busstop));
        // While a journey runs, Back is swallowed and the screen stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        fix(27.17, 89.17);
        assertEquals(bus("27.17", "89.17"), read("LiveBuses/1"));
    }

    @Test
    public void backLeavesTheScreenWhenNoJourneyRuns() {
        DriverDestinationActivity activity = journeyScreen(nextStarted(pickRoute())).get();
        // With no journey running, Back finishes the screen as usual.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceKeepsPublishingWhileTheJourneyScreenIsStopped() {
        ActivityController<DriverDestinationActivity> activity = startJourney();
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent; startCommand(0, 1) passes no flags and start id 1.
        ServiceController<SendLocationService> service = Robolectric.buildService(SendLocationService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        idle();
        // Stopping the screen leaves the service as the only writer of the record.
        activity.pause().stop();
        fix(27.18, 89.18);
        assertEquals(bus("27.18", "89.18"), read("LiveBuses/1"));

        service.destroy();
        // After the service is destroyed, a cleared record must stay empty through the next fix.
        write("LiveBuses/1", null);
        fix(27.19, 89.19);
        assertNull(read("LiveBuses/1"));
    }
}
