/*
 * Wraps a Facebook Audience Network banner view in the app's auto-refreshing banner base class.
 * The constructor fixes the banner size once, using the preferred-size setting, and forwards load,
 * error and click events to the base class callbacks. Reloads request a new ad and log a Flurry
 * event with the placement id. Adding, removing, visibility and destruction all act on the one
 * wrapped AdView.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.view.AutoRefreshAdView;

import java.util.HashMap;
import java.util.Map;

public class FacebookBannerAd extends AutoRefreshAdView {
    private final AdView adView;

    /**
     * The refresh interval is handed to the base class. Impression callbacks are received but not
     * forwarded.
     */
    FacebookBannerAd(Context context, String placementId, int refreshInterval) {
        super(refreshInterval);

        adView = new AdView(context, placementId, chooseAdSize());
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookBannerAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookBannerAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookBannerAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    // Picks the banner size from the preferred size setting; 1 selects by screen height in dp.
    private AdSize chooseAdSize() {
        final int screenHeight;
        if (AdManager.getPreferedBannerSize() == 1) {
            final Resources resources = Resources.getSystem();
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Converts the height to dp. For example, 1920 px at density 2.0 is 960 dp, which is
            // above 720 and picks the 90 dp banner; 1280 px at 2.0 is 640 dp and falls through to
            // the 50 dp banner.
            screenHeight = (int) ((float) displayMetrics.heightPixels / displayMetrics.density);

            if (screenHeight > 720) {
                return AdSize.BANNER_HEIGHT_90;
            }
        } else if (AdManager.getPreferedBannerSize() == 3) {
            return AdSize.BANNER_HEIGHT_90;
        } else if (AdManager.getPreferedBannerSize() == 4) {
            // Settings 4 and 5 ask for explicit width-by-height sizes instead of the library's
            // named constants.
            return AdSize.fromWidthAndHeight(320, 50);
        } else if (AdManager.getPreferedBannerSize() == 5) {
            return AdSize.fromWidthAndHeight(768, 90);
        }

        // Reached for any other setting value, and for setting 1 on screens of 720 dp or less.
        return AdSize.BANNER_HEIGHT_50;
    }

    @Override
    protected boolean _isLoading() {
        return false;
    }

    @Override
    protected void _reloadAd() {
        // Each request is logged to Flurry as BannerAdRequest, keyed by placement id.
        adView.loadAd();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getID());
        FlurryAgent.logEvent("BannerAdRequest", params);
    }

    @Override
    public void addInViewGroup(@NonNull ViewGroup viewGroup) {
        _addInViewGroup(viewGroup, adView);
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getID() {
        return adView.getPlacementId();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The view is detached from its container before being destroyed.
        removeFromContainer();
        adView.destroy();
    }

    @Override
    public void removeFromContainer() {
        _removeFromContainer(adView);
    }

    @Override
    public void setVisibility(int i) {
        adView.setVisibility(i);
    }
}
