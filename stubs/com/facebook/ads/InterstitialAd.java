/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** Shows at once and closes at once: displayed, impression, then dismissed. */
    public boolean show() {
        return loader.show(new Runnable() {
            @Override
            public void run() {
                // Dismissed at once here, unlike real ads.
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
