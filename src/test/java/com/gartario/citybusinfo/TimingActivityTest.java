/*
 * Robolectric checks of TimingActivity against the JSON test tree. Each screen is built from an
 * intent carrying a route id and a departure name, then the main looper is idled so the database
 * stub's posted values fill the weekday and Sunday lists. The tests cover the toolbar title and
 * tabs, back navigation to MainActivity, a route with no Sunday times, and that a closed screen
 * stops taking database updates.
 */
package com.gartario.citybusinfo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static com.gartario.citybusinfo.TestSupport.idle;
import static com.gartario.citybusinfo.TestSupport.nextStarted;
import static com.gartario.citybusinfo.TestSupport.rows;
import static com.gartario.citybusinfo.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    private static ActivityController<TimingActivity> timetable(String routeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimingActivity.class)
                .putExtra("Destination_ID", routeId).putExtra("Departure", "Depot");
        // setup() runs create through resume, so listeners are registered; the idle() then
        // delivers their first values, which the stub posts rather than handing over at once.
        ActivityController<TimingActivity> controller = Robolectric.buildActivity(TimingActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void timetableShowsWeekdayAndSundayTimesAndReturnsToMain() {
        TimingActivity activity = timetable("1").get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_tab_time);
        assertEquals("Departure: Depot", toolbar.getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout_main);
        assertEquals("Monday to Saturday", tabs.getTabAt(0).getText());
        assertEquals("Sunday", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("8:00", "9:00"), rows(activity, R.id.recyclerview_monday, R.id.text_time));
        assertEquals(Collections.singletonList("10:00"), rows(activity, R.id.recyclerview_sunday, R.id.text_time));

        TestSupport.clickNavigation(toolbar);
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so the check passes whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void timetableStopsListeningWhenClosed() {
        ActivityController<TimingActivity> controller = timetable("1");
        RecyclerView monday = (RecyclerView) controller.get().findViewById(R.id.recyclerview_monday);
        RecyclerView.Adapter<?> shown = monday.getAdapter();
        controller.pause().stop().destroy();
        // The path lies below route 1's timing node, so the stub would post the new value to any
        // listener still registered there; the same adapter object afterwards shows that no
        // delivery replaced the list.
        TestSupport.write("NormalTiming/1/2", "11:00");
        assertSame(shown, monday.getAdapter());
    }

    @Test
    public void routeWithoutSundayTimesSaysThereIsNoBus() {
        TimingActivity activity = timetable("2").get();
        assertEquals(Collections.singletonList("7:00"), rows(activity, R.id.recyclerview_monday, R.id.text_time));
        assertTrue(shown(activity, R.id.text_sunday));
        assertEquals("There is no bus on Sunday", ((TextView) activity.findViewById(R.id.text_sunday)).getText());
    }
}
