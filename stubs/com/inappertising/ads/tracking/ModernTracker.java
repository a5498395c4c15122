/*
 * Stand-in for the inappertising SDK's conversion tracker (an analytics service, not rebuilt
 * here): events go to android.util.Log.
 */
package com.inappertising.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class ModernTracker {
    private static final String TAG = "ModernTracker";

    public enum TrackEvent {
        CONVERSION
    }

    private ModernTracker() {
    }

    public static void sendEvent(Context context, TrackEvent event, Map<String, String> parameters) {
        Log.i(TAG, event + " " + parameters);
    }
}
