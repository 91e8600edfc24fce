/*
 * Helpers for Robolectric tests. freshDatabase must run before any screen is built: it clears the
 * database stub's cached instance, so the next getInstance() reloads the JSON tree and drops
 * earlier writes and listeners. The database stub, map stubs and location updates all post to the
 * main looper, so read, write and fix idle it before returning, leaving those callbacks already
 * run.
 */
package com.gartario.citybusinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a new process's database, the main thread, fixes and rows. */
final class TestSupport {

    /** The tree of src/test/resources/test-database.json, as a new process would start with it. */
    static void freshDatabase() throws Exception {
        // The path is relative, so it resolves against the working directory of the test run.
        System.setProperty(FirebaseDatabase.TREE_FILE_PROPERTY, "src/test/resources/test-database.json");
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field makes the next getInstance() build a new tree from the
        // file.
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static Object read(String path) {
        final Object[] value = new Object[1];
        // The stub hands values only to listeners, and posts them, so a one-element array carries
        // the value out of the callback and the idle() below runs it; a missing path gives null,
        // and a node gives a Map.
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Runs the deliveries the write posted, so listeners at, above or below the path have been
        // told before the test checks the screen.
        idle();
    }

    /** A GPS fix on the host's LocationManager, 5 s after the last one. */
    static void fix(double latitude, double longitude) {
        // Advancing the paused looper also moves SystemClock, so each fix's elapsed-realtime stamp
        // is 5 s later than the previous one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Goes to listeners registered on this LocationManager, such as those added through the
        // GoogleApiClient stub's addLocationListener; they run on the main looper, hence the
        // idle() below.
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    static List<String> rows(Activity activity, int recyclerViewId, int textId) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(recyclerViewId);
        List<String> texts = new ArrayList<>();
        // getChildCount counts laid-out child views, not adapter items, so only rows currently
        // attached are read, in child order; clickRow's position is that same child index.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static void clickRow(Activity activity, int recyclerViewId, int position) {
        ((RecyclerView) activity.findViewById(recyclerViewId)).getChildAt(position).performClick();
    }

    /**
     * Clicks every ImageButton child, which is the navigation button when the toolbar holds no
     * other.
     */
    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
