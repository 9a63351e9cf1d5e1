/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
