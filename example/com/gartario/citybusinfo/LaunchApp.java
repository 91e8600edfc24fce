/*
 * Boots the app inside Robolectric's simulated Android and reports what the first real screen
 * displays. start resolves the package's launch intent and builds that activity through its full
 * lifecycle. It then advances the main looper's clock so delayed callbacks run, takes the activity
 * the first one asked to start, and builds it the same way. print walks the resulting window's
 * view tree depth first, writing one line per toolbar, tab or non-empty text.
 */
package com.gartario.citybusinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the start: Robolectric stands for Android. Starts the manifest's
 * MAIN/LAUNCHER activity, lets the splash's 3 s pass, follows the activity that the splash
 * started and prints what that screen shows. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = startActivity(launch);
        // If nothing has been started by the end of this clock advance, getNextStartedActivity
        // returns null and startActivity fails at getComponent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity screen = startActivity(shadowOf(splash).getNextStartedActivity());
        // Gives the new screen one more simulated second for work it posted during setup before
        // its views are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component, and the class must extend Activity or asSubclass
        // throws ClassCastException; setup() runs create, start and resume and makes the window
        // visible.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Toolbars and tab bars are printed as one unit and their children are not visited; an
        // empty TextView matches no branch, since it is not a ViewGroup, and prints nothing.
        if (view instanceof Toolbar) {
            System.out.println("Toolbar: " + ((Toolbar) view).getTitle());
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
