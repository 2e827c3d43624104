// Stand-in for the ad SDK's network diagnostics settings, which come from the ad network's remote config.
package com.startapp.sdk.adsbase.remoteconfig;

public class NetworkDiagnosticConfig {
    private final boolean enabled;
    private final long reportIntervalMinutes;
    private final long minimumValue;
    private final int recordedOutcomes;
    private final int reportedErrors;

    public NetworkDiagnosticConfig(boolean enabled, long reportIntervalMinutes, long minimumValue,
                                   int recordedOutcomes, int reportedErrors) {
        this.enabled = enabled;
        this.reportIntervalMinutes = reportIntervalMinutes;
        this.minimumValue = minimumValue;
        this.recordedOutcomes = recordedOutcomes;
        this.reportedErrors = reportedErrors;
    }

    /** Whether diagnostics are enabled. */
    public boolean a() {
        return enabled;
    }

    /** Minutes between report runs. */
    public long b() {
        return reportIntervalMinutes;
    }

    /** The least column-4 value worth reporting. */
    public long c() {
        return minimumValue;
    }

    /** The outcome bits to record: 1 error, 2 failure with a cause, 4 success. */
    public int d() {
        return recordedOutcomes;
    }

    /** The error bits to report: 1 recording, 2 report run, 4 acknowledgement. */
    public int e() {
        return reportedErrors;
    }
}
