package com.utility.ad.facebook;

import android.content.Context;

/**
 * Creates the Facebook ads; each must be loaded with reloadAd before it shows anything.
 */
public class FacebookAds {

    /**
     * refreshInterval is in seconds: 60 reloads every 60000 ms. Every call makes a new ad.
     */
    public static FacebookBannerAd createBannerAd(Context context, String placementId, int refreshInterval) {
        return new FacebookBannerAd(context, placementId, refreshInterval);
    }

    public static FacebookInterstitialAd createInterstitialAd(Context context, String placementId) {
        return new FacebookInterstitialAd(context, placementId);
    }

    public static FacebookRewardedAd createRewardedAd(Context context, String placementId) {
        return new FacebookRewardedAd(context, placementId);
    }
}
