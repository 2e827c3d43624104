/*
 * Checks that c, built on a view, passes the view's visibility to a callback on the main looper
 * every 100 ms. It keeps polling while the callback returns true and stops when the callback
 * returns false or when a() is called. The Robolectric main looper advances only through idleFor,
 * so time passes only when the test says so.
 */
package com.startapp.sdk.adsbase.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    /** Polls every 100 ms, a shown view as visible and a removed one as not, until told to stop. */
    @Test
    public void pollsVisibilityUntilCallbackOrStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<Boolean> seen = new ArrayList<>();
        // The size check runs after the add, so the callback returns true for the first two
        // results and false for the third, which ends polling at exactly three.
        new c(view, 0, visible -> seen.add(visible) && seen.size() < 3);
        idleFor(100);
        assertEquals(Arrays.asList(true), seen);
        ((ViewGroup) view.getParent()).removeView(view);
        // Both ticks after the removal report false; the second of them is the third result and
        // stops the polling.
        idleFor(200);
        assertEquals(Arrays.asList(true, false, false), seen);
        idleFor(500);
        assertEquals(3, seen.size());

        List<Boolean> stopped = new ArrayList<>();
        // a() runs right after construction and before any tick, so the callback never fires.
        new c(view, 0, stopped::add).a();
        idleFor(500);
        assertEquals(0, stopped.size());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
