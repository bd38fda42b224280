/*
 * Stand-in for the analytics service, which is not rebuilt here: each event is written to the log.
 */
package com.garvalio.volleyball.wallpapers;

import android.util.Log;

public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void trackEvent(String category, String action) {
        Log.i("AnalyticsTracker", category + ": " + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("AnalyticsTracker", category + ": " + action + " (" + label + ")");
    }
}
