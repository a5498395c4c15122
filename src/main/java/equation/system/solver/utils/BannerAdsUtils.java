/*
 * Loads an ad into a banner view and shows or hides the view depending on whether the load
 * succeeds; destroyBanner releases the view afterwards.
 */
package equation.system.solver.utils;

import android.app.Activity;
import android.view.View;

import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.views.BannerView;

public class BannerAdsUtils {
    public void initBanner(Activity context, final BannerView bannerView) {
        // A null context or a null banner makes the whole call do nothing.
        if (context != null) {
            AdParametersBuilder paramsBuilder = AdParametersBuilder.createTypicalBuilder(context);
            if (bannerView != null) {
                bannerView.loadAd(paramsBuilder.build());
                bannerView.setLoadingOnBackground(true);
                bannerView.setListener(new BannerView.Listener() {

                    @Override
                    public void onAdLoaded() {
                        // The banner becomes visible only once an ad has actually loaded.
                        bannerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        // GONE rather than INVISIBLE, so a banner that failed to load takes no
                        // layout space.
                        bannerView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void destroyBanner(BannerView bannerView) {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
