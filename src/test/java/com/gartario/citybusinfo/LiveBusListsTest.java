/*
 * Checks the passenger lists of running buses against the test database reset in setUp. It covers
 * the Track tab inside MainActivity, which TestSupport reads row by row and clicks, and the
 * separate LiveBusActivity screen.
 */
package com.gartario.citybusinfo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.gartario.citybusinfo.TestSupport.idle;
import static com.gartario.citybusinfo.TestSupport.nextStarted;
import static com.gartario.citybusinfo.TestSupport.rows;
import static com.gartario.citybusinfo.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Track tab's running buses, and the bus list screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveBusListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @Test
    public void trackTabListsRunningBusesAndOpensTheLiveMap() {
        MainActivity activity = MainActivityTest.mainScreen();
        MainActivityTest.showTab(activity, 2, FragmentTrack.class);
        // The fixture's only running bus is on route 3, Market, and the progress layout must be
        // gone once that row has loaded.
        assertEquals(Collections.singletonList("Market"), rows(activity, R.id.recycler_view_livebus, R.id.text_livebus));
        assertFalse(shown(activity, R.id.layout_progress_livebus));

        TestSupport.clickRow(activity, R.id.recycler_view_livebus, 0);
        Intent liveMap = nextStarted(activity);
        assertEquals(LiveBusDestinationActivity.class.getName(), liveMap.getComponent().getClassName());
        // The tapped row passes its route id to the live map as the DestinationID extra.
        assertEquals("3", liveMap.getStringExtra("DestinationID"));
    }

    @Test
    public void trackTabSaysWhenNoBusIsRunning() {
        MainActivity activity = MainActivityTest.mainScreen();
        FragmentTrack track = MainActivityTest.showTab(activity, 2, FragmentTrack.class);
        // Deleting the last running bus while the tab is open must switch the tab to its fail
        // text.
        TestSupport.write("LiveBuses/3", null);
        assertTrue(track.textFail.isShown());
        assertEquals("There is no active bus now.", track.textFail.getText());
    }

    @Test
    public void busListScreenShowsARowPerDestinationRecord() {
        LiveBusActivity activity = Robolectric.buildActivity(LiveBusActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_live_bus);
        // There is one row per Destination record, all three are laid out, and the first row's
        // label stays empty.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.text_livebus)).getText().toString());
    }
}
