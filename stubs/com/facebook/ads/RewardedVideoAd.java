/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    /** Plays at once to the end: impression, completed, then closed. */
    public boolean show() {
        return loader.show(new Runnable() {
            @Override
            public void run() {
                // Completes at once; real videos play first.
                listener.onLoggingImpression(RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
