// Stand-in for the ad SDK's diagnostics store type, which g.a's caller hands in.
package com.startapp.sdk.adsbase.g;

import android.database.Cursor;

public interface b {
    /** Records one outcome. */
    void a(String label, String status, long now, long timestamp);

    /** The rows to report at the given time. */
    Cursor a(long now);

    /** Marks the rows of a delivered report. */
    void a(long first, long second, long id);
}
