/*
 * Stand-in for the inappertising ad SDK's SDKManager (an ad service, not rebuilt here).
 * No interstitial ever loads: a preload reports a failed load to the listener. getCountRunning
 * counts its own calls in its own preferences file.
 */
package com.inappertising.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SDKManager {
    private static final String TAG = "SDKManager";
    private static final String PREFS = "inappertising_sdk";
    private static final String COUNT_RUNNING = "count_running";

    private static boolean interstitialCreated;
    private static Interstitial.InterstitialListener interstitialListener;

    private SDKManager() {
    }

    public static int getCountRunning(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = preferences.getInt(COUNT_RUNNING, 0) + 1;
        preferences.edit().putInt(COUNT_RUNNING, count).apply();
        return count;
    }

    public static void createInterstitialAd(Activity activity) {
        if (interstitialCreated) {
            throw new IllegalStateException("An interstitial is already created");
        }
        interstitialCreated = true;
    }

    public static void destroyInterstitialAd() {
        interstitialCreated = false;
        interstitialListener = null;
    }

    public static void setInterstitialListener(Interstitial.InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void preloadInterstitialAd() {
        Log.i(TAG, "interstitial requested");
        if (interstitialListener != null) {
            interstitialListener.onAdReadyFailed(Interstitial.ErrorCode.NO_FILL);
        }
    }

    public static void showInterstitialAd() {
        Log.i(TAG, "no interstitial to show");
    }
}
