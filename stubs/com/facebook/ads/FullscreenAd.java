/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

/** What InterstitialAd and RewardedVideoAd share: an id, a loader and a listener of type L. */
abstract class FullscreenAd<L extends AdListener> implements Ad {

    private final String placementId;
    final AdLoader loader = new AdLoader(this);
    L listener;

    FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load();
    }

    public boolean isAdLoaded() {
        return loader.isLoaded();
    }

    public void destroy() {
        loader.destroy();
    }
}
