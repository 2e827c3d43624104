/*
 * Drives class a through an in-memory b that logs each call into lists, a real preferences file,
 * and a config that each test swaps in through the supplier lambda. The first test checks which
 * outcomes reach the store and in what text form. The second checks how a report run reads and
 * acknowledges cursor rows and saves its time. The third checks how a delivered report is
 * acknowledged. The failing flag makes the b calls throw, so the tests can check that a absorbs
 * the error and carries on.
 */
package com.startapp.sdk.adsbase.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.startapp.sdk.adsbase.remoteconfig.NetworkDiagnosticConfig;
import com.startapp.sdk.common.SDKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class aTest {
    private final List<String> stored = new ArrayList<>();
    private final List<String> acknowledged = new ArrayList<>();
    private final List<Long> queries = new ArrayList<>();
    private MatrixCursor rows = new MatrixCursor(new String[]{"id", "lastId", "label", "status", "c4", "c5", "c6", "c7", "c8"});
    private NetworkDiagnosticConfig config;
    private boolean failing;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("diagnostics", 0);

    /** The caller's store: it records what g.a hands it. */
    private final b store = new b() {
        @Override
        public void a(String label, String status, long now, long timestamp) {
            if (failing) {
                throw new IllegalStateException("store is full");
            }
            stored.add(label + "|" + status + "|" + timestamp);
        }

        @Override
        public Cursor a(long now) {
            queries.add(now);
            return rows;
        }

        @Override
        public void a(long first, long second, long id) {
            if (failing) {
                throw new IllegalStateException("store is closed");
            }
            acknowledged.add(first + "," + second + "@" + id);
        }
    };

    /**
     * Runnable::run executes submitted work on the calling thread, so every effect is visible once
     * the call returns; the supplier reads config at call time, so reassigning it takes effect on
     * the next call.
     */
    private final a diagnostics = new a(RuntimeEnvironment.getApplication(), prefs, store, Runnable::run, () -> config);

    /** Outcomes are recorded by their d() bit; a failing store is swallowed; disabled records nothing. */
    @Test
    public void recordsOutcomesWhoseBitIsSet() {
        // The mask 1 | 2 = 3 admits the error and failure outcomes but not success, as the
        // expected stored list shows.
        config = new NetworkDiagnosticConfig(true, 30, 100, 1 | 2, 1);
        diagnostics.a("load", "http://ads.example/get?id=7", new SDKException(null, "timeout", null), 500);
        diagnostics.a("click", "http://ads.example/c", new SDKException(Uri.parse("http://ads.example/u"), "m",
                new IOException()), 600);
        diagnostics.a("show", "http://ads.example/s", null, 700);
        // The query string of the first URL is dropped; in the second call the exception's Uri
        // replaces the passed URL; the status is "Error: " plus the message, or "Failure: " plus
        // the cause's class name when a cause exists.
        assertEquals(Arrays.asList("load http://ads.example/get|Error: timeout|500",
                "click http://ads.example/u|Failure: java.io.IOException|600"), stored);
        // Only the first call ran a report query; the later calls fell inside the interval.
        assertEquals(1, queries.size());

        // The store throws here; the call must not pass the exception on, and nothing is added.
        failing = true;
        diagnostics.a("load", "http://ads.example/get", new SDKException(null, "timeout", null), 800);
        // Enabled is false with every bit set, and nothing more is stored, so the flag overrides
        // the masks.
        config = new NetworkDiagnosticConfig(false, 30, 100, 7, 7);
        failing = false;
        diagnostics.a("load", "http://ads.example/get", new SDKException(null, "timeout", null), 900);
        diagnostics.a("show", "http://ads.example/s", null, 1000);
        assertEquals(2, stored.size());
        assertEquals(1, queries.size());
    }

    /** Rows reaching c() are reported and acknowledged once per interval; the cursor closes. */
    @Test
    public void reportRunSendsRowsReachingTheLeastValue() {
        // Both masks are 0, so the show call stores nothing and serves only to start the report
        // run.
        config = new NetworkDiagnosticConfig(true, 30, 100, 0, 0);
        // The expected acknowledgements show the rows whose fifth column is 100 or 250 being sent
        // and the row with 50 skipped.
        rows.addRow(new Object[]{1, 2, "load x", "Success", 50, 1, 2, 3, 4});
        rows.addRow(new Object[]{3, 4, "load y", "Error: e", 100, 1, 2, 3, 4});
        rows.addRow(new Object[]{5, 6, "load z", "Success", 250, 1, 2, 3, 4});
        diagnostics.a("show", "http://ads.example/s", null, 1);
        long runTime = queries.get(0);
        // Each acknowledgement is the row's first two columns plus the time that was passed to the
        // query.
        assertEquals(Arrays.asList("3,4@" + runTime, "5,6@" + runTime), acknowledged);
        assertTrue(rows.isClosed());
        // The run time is saved under this fixed preferences key, which gates the next run.
        assertEquals(runTime, prefs.getLong("181bb7005f9db75a", 0));

        // An immediate second call finds the saved time within the interval and does not query
        // again.
        diagnostics.a("show", "http://ads.example/s", null, 2);
        assertEquals(1, queries.size());
    }

    /** A delivered report's pair and time reach the store; a malformed one changes nothing. */
    @Test
    public void acknowledgementNeedsPairAndTime() {
        config = new NetworkDiagnosticConfig(true, 30, 100, 0, 0);
        com.startapp.sdk.adsbase.f.a report = new com.startapp.sdk.adsbase.f.a(com.startapp.sdk.adsbase.f.b.f);
        // "3,4,5" holds three values rather than a pair, so this first call is ignored.
        report.f("3,4,5");
        report.a(77L);
        diagnostics.a(report);
        report.f("3,4");
        // A new report has neither a pair nor a time, so it is ignored as well.
        diagnostics.a(new com.startapp.sdk.adsbase.f.a(com.startapp.sdk.adsbase.f.b.f));
        // Pair "3,4" with time 77 gives the single acknowledgement "3,4@77".
        diagnostics.a(report);
        assertEquals(Arrays.asList("3,4@77"), acknowledged);
        failing = true;
        // The store throws now; the call must absorb it, and the list stays at one entry.
        diagnostics.a(report);
        assertEquals(1, acknowledged.size());
    }
}
