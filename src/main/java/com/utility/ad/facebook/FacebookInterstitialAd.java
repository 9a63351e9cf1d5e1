/*
 * Wraps a Facebook Audience Network interstitial in the app's retryable interstitial base class,
 * forwarding display, dismiss, error, load and click events to it. A successful load schedules a
 * reload one hour later on a main-looper Handler. Every reload, whether timed or from the base
 * class, cancels that pending timer and logs a Flurry request event. A showing flag blocks reloads
 * while the ad is on screen.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.interstitial.RetryableInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialAd extends RetryableInterstitialAd {

    private Handler handler;
    private Runnable reloadTask;
    private final InterstitialAd interstitialAd;

    /**
     * True from the displayed callback until the dismissed callback. _reloadAd returns early while
     * it is set, so a timer firing mid-display does not load over the visible ad.
     */
    private boolean showing = false;

    FacebookInterstitialAd(Context context, String placementId) {
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                showing = true;
                onShow(FacebookInterstitialAd.this, "facebook", ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                showing = false;
                onDismiss(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookInterstitialAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookInterstitialAd.this);

                // reload the ad one hour after it was loaded
                handler.removeCallbacks(reloadTask);
                handler.postDelayed(reloadTask, DateUtils.HOUR_IN_MILLIS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        reloadTask = new Runnable() {
            @Override
            public void run() {
                _reloadAd();
            }
        };
        // new Handler() binds to the Looper of the thread running this constructor, and the timed
        // reloads run there.
        handler = new Handler();
    }

    @Override
    protected boolean _isLoaded() {
        return this.interstitialAd.isAdLoaded();
    }

    @Override
    protected void _reloadAd() {

        if (showing) return;

        // A reload cancels the pending hourly task. The next successful load schedules a fresh
        // one.
        handler.removeCallbacks(reloadTask);

        this.interstitialAd.loadAd();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getID());
        FlurryAgent.logEvent("InterAdRequest", params);
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getID() {
        return this.interstitialAd.getPlacementId();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The timer is cancelled before the ad is destroyed, so it cannot call loadAd on a
        // destroyed ad.
        handler.removeCallbacks(reloadTask);
        this.interstitialAd.destroy();
    }

    @Override
    public boolean show() {
        // Because of the short-circuit, the library's show is only attempted once isLoaded is
        // true.
        return this.isLoaded() && this.interstitialAd.show();
    }
}
