package com.peltetra.jwcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Starts the app's screens as the app joins them, and waits for its background work. */
final class App {

    static SharedPreferences.Editor config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    }

    static Comun comun() {
        return (Comun) RuntimeEnvironment.getApplication();
    }

    static MainActivity main() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** MainActivity's settings button, then the ConfigActivity it starts. */
    static ConfigActivity settings() {
        MainActivity main = main();
        main.findViewById(R.id.config).performClick();
        return Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Picks a section in the navigation drawer. */
    static void section(ConfigActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resource an ImageView's drawable was made from. */
    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done holds; AsyncTasks and the Timer run on real threads. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
