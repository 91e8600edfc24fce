/*
 * Robolectric checks of SplashActivity's delayed hand-off. After setup the main looper is
 * advanced: nothing may start by 2.9 s, and by 3.0 s the splash must be finishing with the next
 * screen started. Which screen that is depends on Constants.USER and the saved driver login flag.
 * Leaving the splash early must start nothing.
 */
package com.gartario.citybusinfo;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.gartario.citybusinfo.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void passengerBuild() {
        // Constants.USER is static, so it outlives a test in the same JVM; putting back "User"
        // keeps the driver test from changing the passenger case for whichever test runs next.
        Constants.USER = "User";
    }

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Stepping 2900 ms and then 100 ms pins the start between 2.9 s and 3.0 s;
        // getNextStartedActivity removes what it returns, so the empty check below consumes
        // nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void passengerSplashOpensMainScreenAfterThreeSeconds() {
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void splashLeftBeforeThreeSecondsOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void driverSplashOpensRoutePickerOrTheSavedJourney() {
        Constants.USER = "Driver";
        assertEquals(DriverActivity.class.getName(), screenAfterSplash());

        // commit() writes the flag synchronously, so the second splash built below already finds
        // the driver logged in and must open the saved journey instead of the route picker.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DATABASE_NAME_DRIVERLOGIN, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.DRIVER_KEY_LOGIN_STATUS, true).commit();
        assertEquals(DriverDestinationActivity.class.getName(), screenAfterSplash());
    }
}
