/*
 * Stand-in for the inappertising SDK's banner (an ad service, not rebuilt here). No ad ever loads:
 * every load reports a failure to the listener from the main thread.
 */
package com.inappertising.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class BannerView extends FrameLayout {

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private Listener listener;
    private boolean loadingOnBackground;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(Map<String, String> parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setLoadingOnBackground(boolean loadingOnBackground) {
        this.loadingOnBackground = loadingOnBackground;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
