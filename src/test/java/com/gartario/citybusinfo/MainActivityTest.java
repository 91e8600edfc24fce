/*
 * Tests the passenger main screen. Through the shared mainScreen and showTab helpers, it also
 * gives the other test classes a way to open that screen and reach a tab's live fragment. Each
 * test starts from the fixture database that setUp restores. The Timing tab's route list, its
 * empty state and its listener cleanup are checked here, along with the About App round trip.
 */
package com.gartario.citybusinfo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.gartario.citybusinfo.TestSupport.idle;
import static com.gartario.citybusinfo.TestSupport.nextStarted;
import static com.gartario.citybusinfo.TestSupport.rows;
import static com.gartario.citybusinfo.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    /**
     * Idles after setup so the first page's database reads have filled its list before tests look
     * at it.
     */
    static MainActivity mainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Jumps without animation to a page, then returns the fragment actually on screen: the pager
     * also keeps its neighbours created and resumed, but only the current page has a true
     * user-visible hint. Throws AssertionError when no fragment of the type qualifies.
     */
    static <T extends Fragment> T showTab(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.viewpager_main)).setCurrentItem(position, false);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.getUserVisibleHint()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    @Test
    public void mainScreenHasTimingStopsAndTrackTabs() {
        MainActivity activity = mainScreen();
        // The title comes from the app_name string.
        assertEquals("City Bus Info", ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("Timing", "Stops", "Track"),
                Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        showTab(activity, 0, FragmentDestination.class);
        showTab(activity, 1, FragmentStops.class);
        showTab(activity, 2, FragmentTrack.class);
    }

    @Test
    public void aboutAppOpensInfoWhoseBackArrowReturnsToMain() {
        MainActivity activity = mainScreen();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_main);
        assertEquals("About App", toolbar.getMenu().getItem(0).getTitle());
        // Fires the item the way a tap would, which reaches the toolbar's click listener.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent about = nextStarted(activity);
        assertEquals(InfoActivity.class.getName(), about.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, about).setup().get();
        Toolbar infoToolbar = (Toolbar) info.findViewById(R.id.toolbar_info);
        assertEquals("About App", infoToolbar.getTitle());
        assertTrue(((TextView) info.findViewById(R.id.text_view)).getText().toString().contains("App has three menu"));
        // The back arrow starts MainActivity as a new activity, which the next started intent
        // shows.
        TestSupport.clickNavigation(infoToolbar);
        assertEquals(MainActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void timingTabListsEveryRouteAndOpensItsTimetable() {
        MainActivity activity = mainScreen();
        // Routes appear in the fixture's order, and neither the fail text nor the progress layout
        // may remain visible.
        assertEquals(Arrays.asList("Lake", "Hill", "Market"), rows(activity, R.id.recycler_view_destination, R.id.text_destination));
        assertFalse(shown(activity, R.id.text_destinations));
        assertFalse(shown(activity, R.id.layout_progress_destinations));

        // Row 1 is route "2", and its intent carries that id and the departure stop.
        TestSupport.clickRow(activity, R.id.recycler_view_destination, 1);
        Intent timing = nextStarted(activity);
        assertEquals(TimingActivity.class.getName(), timing.getComponent().getClassName());
        assertEquals("2", timing.getStringExtra("Destination_ID"));
        assertEquals("Depot", timing.getStringExtra("Departure"));
    }

    @Test
    public void timingTabStopsListeningWhenItsViewIsGone() {
        MainActivity activity = mainScreen();
        FragmentDestination timing = showTab(activity, 0, FragmentDestination.class);
        RecyclerView.Adapter<?> shown = timing.recyclerView.getAdapter();
        // Moving two pages away lets the pager destroy the Timing page's view, since by default it
        // keeps only one page on each side.
        showTab(activity, 2, FragmentTrack.class);
        TestSupport.write("Destination/1/IsActive", "true");
        // An unchanged adapter after the write is taken as proof that the destroyed view no longer
        // listens.
        assertSame(shown, timing.recyclerView.getAdapter());
    }

    @Test
    public void timingTabShowsFailTextWithoutRoutes() {
        // Removing every route before the screen is built makes its first load empty.
        TestSupport.write("Destination", null);
        MainActivity activity = mainScreen();
        assertTrue(shown(activity, R.id.text_destinations));
        assertFalse(shown(activity, R.id.layout_progress_destinations));
    }
}
