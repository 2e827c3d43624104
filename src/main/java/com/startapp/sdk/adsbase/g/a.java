/*
 * Records network diagnostics for requests and later sends the stored records as reports, all
 * gated by a remote config that must be enabled. Each request outcome (error, failure or success)
 * is classed by a bit. It is stored on the executor when the config's mask allows it, and a
 * success also schedules the send pass in b(). The send pass waits until the configured number of
 * minutes has passed since the time saved in SharedPreferences. It then hands each report to
 * reportListener, whose callback passes the report's ids back to the store. Errors in storing,
 * sending or acknowledging are themselves reported only when the matching bit of config.e() is
 * set.
 */
package com.startapp.sdk.adsbase.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;

import com.startapp.sdk.adsbase.f.f;
import com.startapp.sdk.adsbase.l.i;
import com.startapp.sdk.adsbase.remoteconfig.NetworkDiagnosticConfig;
import com.startapp.sdk.common.SDKException;

import java.util.concurrent.Executor;

public class a {
    private final SharedPreferences prefs;
    private final i<NetworkDiagnosticConfig> configProvider;
    private final f reportListener;
    private b store;
    private Context context;
    protected final Executor executor;
    /**
     * While set, b() returns without sending; it is assigned from the send pass's result and
     * cleared when a report acknowledgement arrives.
     */
    private boolean f;

    /**
     * Runs the send pass; it is posted on the executor after each successful request.
     */
    private final Runnable g = new Runnable() {
        @Override
        public final void run() {
            b();
        }
    };

    public a(Context context, SharedPreferences prefs,
             b store, Executor executor,
             i<NetworkDiagnosticConfig> configProvider) {
        this.context = context;
        this.prefs = prefs;
        this.store = store;
        this.executor = executor;
        this.configProvider = configProvider;
        // Acknowledgements from sent reports come back through this listener into a(report).
        reportListener = new f() {
            @Override
            public void a(com.startapp.sdk.adsbase.f.a report) {
                a.this.a(report);
            }
        };
    }

    // Returns the config only while diagnostics are enabled.
    private NetworkDiagnosticConfig c() {
        NetworkDiagnosticConfig config = configProvider.a();
        if (config == null || !config.a()) {
            return null;
        }
        return config;
    }

    /**
     * True only when diagnostics are enabled and every bit of flag is set in config.e(); e.g. e()
     * = 5 passes flags 1 and 4 but not 2.
     */
    private boolean a(int flag) {
        NetworkDiagnosticConfig config = c();
        return config != null && (config.e() & flag) == flag;
    }

    public final c a() {
        return new c(this);
    }

    public final void a(String diagnosticName, String url, SDKException exception,
                        final long timestamp) {
        final String status;
        int flag;
        NetworkDiagnosticConfig config = c();
        if (config == null) {
            return;
        }
        // A cause marks a failure (bit 2), no cause marks an error (bit 1), and no exception marks
        // a success (bit 4).
        if (exception != null) {
            if (exception.getCause() != null) {
                status = "Failure: " + exception.getCause().getClass().getName();
                flag = 2;
            } else {
                status = "Error: " + exception.b();
                flag = 1;
            }
        } else {
            status = "Success";
            flag = 4;
        }
        // The outcome is stored only if its bit is in config.d(); with d() = 6, failures and
        // successes are stored but errors are not.
        if ((config.d() & flag) != 0) {
            Uri uri = exception != null ? exception.a() : null;
            final String label = diagnosticName + " " + (uri != null ? uri :
                    Uri.parse(url).buildUpon().query(null).build());
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    a(label, status, timestamp);
                }
            });
        }
        // The send pass is scheduled on every success, even when the success itself was not
        // stored.
        if (flag == 4) {
            executor.execute(g);
        }
    }

    protected final void a(String label, String status, long timestamp) {
        try {
            // The current time is stored alongside the caller's timestamp.
            store.a(label, status, System.currentTimeMillis(), timestamp);
        } catch (Throwable t) {
            // Store errors are swallowed and reported only under bit 1 of config.e().
            if (a(1)) {
                new com.startapp.sdk.adsbase.f.a(t).a(context);
            }
        }
    }

    protected final void b() {
        NetworkDiagnosticConfig config = c();
        if (config == null) {
            return;
        }
        if (f) {
            return;
        }
        // With no saved time, the default 0 lets the first pass run at once.
        long lastTimestamp = prefs.getLong("181bb7005f9db75a", 0L);
        long timestamp = System.currentTimeMillis();
        // With config.b() = 60 and a saved time T, the pass runs once the current time reaches T +
        // 3,600,000 ms.
        if ((lastTimestamp + (config.b() * DateUtils.MINUTE_IN_MILLIS)) <= timestamp) {
            f = a(config, timestamp);
        }
    }

    private boolean a(NetworkDiagnosticConfig config, long timestamp) {
        Cursor cursor = null;
        try {
            cursor = store.a(timestamp);
            if (cursor != null) {
                // Columns 0 and 1 become the report's id pair, columns 2 and 3 its label and
                // status, and columns 4 to 8 its data.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long lastId = cursor.getLong(1);
                    String label = cursor.getString(2);
                    String status = cursor.getString(3);
                    long duration = cursor.getLong(4);
                    // Rows whose column 4 is below config.c() are skipped and get no report.
                    if (duration < config.c()) continue;

                    // Joins columns 4 to 8 and the pass time with semicolons, e.g.
                    // "1200;3;4;5;6;9000" for a pass at 9000.
                    String data = duration + ";" +
                            cursor.getLong(5) + ";" +
                            cursor.getLong(6) + ";" +
                            cursor.getLong(7) + ";" +
                            cursor.getLong(8) + ";" + timestamp;

                    com.startapp.sdk.adsbase.f.a report = new com.startapp.sdk.adsbase.f.a(
                            com.startapp.sdk.adsbase.f.b.f);
                    report.a(timestamp);
                    // Written as "id,lastId", the form IdPair.a parses back.
                    report.f(id + "," + lastId);
                    report.e(label);
                    report.a(status);
                    report.b(data);
                    report.a(context, reportListener);
                }
                // The pass time is saved with a synchronous commit only after the cursor has been
                // read through, which restarts the interval; a null cursor saves nothing.
                prefs.edit().putLong("181bb7005f9db75a", timestamp).commit();
            }
        } catch (Throwable t) {
            // Errors in the pass are reported only under bit 2.
            if (a(2)) {
                new com.startapp.sdk.adsbase.f.a(t).a(context);
            }
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public final void a(com.startapp.sdk.adsbase.f.a report) {
        Long id = report.f();
        IdPair pair = IdPair.a(report.j());
        // A report without an id or a parseable pair is ignored, and f is left as it was.
        if (id == null || pair == null) {
            return;
        }
        // Clearing f lets the next b() call run a send pass again.
        f = false;
        try {
            // Passes the two parsed ids and the report's id to the store; errors are reported only
            // under bit 4.
            store.a(pair.first, pair.second, id);
        } catch (Throwable t) {
            if (a(4)) {
                new com.startapp.sdk.adsbase.f.a(t).a(context);
            }
        }
    }

    static final class IdPair {
        final long first;
        final long second;

        private IdPair(long first, long second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Returns null unless str splits into exactly two longs: "12,34" gives (12, 34), while
         * "12", "12,34,56" and "x,34" give null.
         */
        static IdPair a(String str) {
            if (str == null) return null;
            String[] split = str.split(",");
            if (split.length != 2 || split[0] == null || split[1] == null) return null;
            try {
                long first = Long.parseLong(split[0]);
                long second = Long.parseLong(split[1]);
                return new IdPair(first, second);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
