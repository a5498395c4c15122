/*
 * Stand-in for the inappertising SDK's analytics bridge (an analytics service, not rebuilt here):
 * events go to android.util.Log.
 */
package com.inappertising.ads;

import android.util.Log;

public final class ExternalAnalyticsManager {
    private static final String TAG = "AppMetrica";

    private ExternalAnalyticsManager() {
    }

    public static void sendOnlyAppMetricsEvent(String event, String json) {
        Log.i(TAG, event + " " + json);
    }
}
