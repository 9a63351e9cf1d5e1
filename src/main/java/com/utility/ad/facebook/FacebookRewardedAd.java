/*
 * Wraps a Facebook Audience Network rewarded video in the app's retryable rewarded base class.
 * Listener events map onto base callbacks: a load reports success and schedules an hourly reload,
 * an impression reports a show, video completion grants the reward, and closing reports a dismiss.
 * Reloads cancel the pending timer and log a Flurry request event. destroy cancels the timer
 * before releasing the ad.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.flurry.android.FlurryAgent;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.rewarded.RetryableRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class FacebookRewardedAd extends RetryableRewardedAd {

    /**
     * Kept only for the onShow report. getID reads the id from the ad object instead.
     */
    private String placementId;
    private Handler handler;
    private Runnable reloadTask;
    private RewardedVideoAd rewardedVideoAd;

    FacebookRewardedAd(Context context, String placementId) {
        this.placementId = placementId;
        this.rewardedVideoAd = new RewardedVideoAd(context, placementId);
        this.rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookRewardedAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookRewardedAd.this);

                // reload the ad one hour after it was loaded
                handler.removeCallbacks(reloadTask);
                // The earlier timer is removed so only one stays queued.
                handler.postDelayed(reloadTask, DateUtils.HOUR_IN_MILLIS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookRewardedAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The show is reported when the impression is logged, not when a display callback
                // arrives.
                onShow(FacebookRewardedAd.this, "facebook", FacebookRewardedAd.this.placementId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The reward is reported on completion, separately from the close that reports the
                // dismiss.
                onFinishWithReward(FacebookRewardedAd.this);
            }

            @Override
            public void onRewardedVideoClosed() {
                onDismiss(FacebookRewardedAd.this);
            }
        });

        reloadTask = new Runnable() {
            @Override
            public void run() {
                _reloadAd();
            }
        };
        handler = new Handler();
    }

    @Override
    protected boolean _isLoaded() {
        return rewardedVideoAd.isAdLoaded();
    }

    @Override
    protected void _reloadAd() {
        // Unlike the interstitial, this method has no display-state check before reloading. It
        // cancels the queued hourly task, and the next successful load posts a new one.
        handler.removeCallbacks(reloadTask);

        this.rewardedVideoAd.loadAd();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getID());
        FlurryAgent.logEvent("RewardedAdRequest", params);
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getID() {
        return this.rewardedVideoAd.getPlacementId();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The timer is stopped first, so no queued reload reaches the ad once it is destroyed.
        handler.removeCallbacks(reloadTask);
        rewardedVideoAd.destroy();
    }

    @Override
    public boolean show() {
        // rewardedVideoAd.show() is called only when isLoaded is true.
        return this.isLoaded() && rewardedVideoAd.show();
    }

}
