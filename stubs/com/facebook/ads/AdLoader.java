/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The load, show and destroy logic that the three ad types share: a load posts onAdLoaded on the
 * main looper when the placement id is not empty, else onError; a loaded ad is used up by show.
 */
class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Ad ad;
    AdListener listener;
    private boolean loaded;

    AdLoader(Ad ad) {
        this.ad = ad;
    }

    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty id loads; the real SDK fetches ads over the network.
                loaded = !TextUtils.isEmpty(ad.getPlacementId());
                if (loaded) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError());
                }
            }
        });
    }

    boolean isLoaded() {
        return loaded;
    }

    /** Posts the show callbacks when an ad is loaded; returns false with nothing loaded. */
    boolean show(Runnable callbacks) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(callbacks);
        return true;
    }

    void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
