/*
 * Base of every ad. Subclasses report events through the protected on methods, and each of these
 * passes the event to every listener in one static list shared by all ads. Listeners can be added
 * but never removed, so one listener sees every ad in the process.
 */
package com.utility.ad.common;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every ad; each event an ad reports goes to all the shared listeners.
 */
public abstract class AbstractAd {

    /**
     * Only one provider is declared.
     */
    public enum ADProvider {
        ADP_FACEBOOK
    }

    /**
     * Gets the events of every ad.
     */
    public interface AdListener {
        void onSuccess(AbstractAd ad);

        void onFailure(AbstractAd ad);

        void onClick(AbstractAd ad);

        void onShow(AbstractAd ad, String provider, String id);

        void onDismiss(AbstractAd ad);

        void onFinishWithReward(AbstractAd ad);
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener added while events are being
     * dispatched causes no ConcurrentModificationException and is skipped in that pass.
     */
    private static final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();

    /**
     * The same listener added twice is called twice for each event.
     */
    public static void addListener(AdListener listener) {
        listeners.add(listener);
    }

    public abstract String getDescription();

    public abstract String getID();

    public abstract ADProvider getProvider();

    /**
     * Does nothing here; subclasses override it to cancel their scheduled work.
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * The ad is passed in explicitly and is not taken from this.
     */
    protected void onSuccess(AbstractAd ad) {
        for (AdListener listener : listeners) {
            listener.onSuccess(ad);
        }
    }

    protected void onFailure(AbstractAd ad) {
        for (AdListener listener : listeners) {
            listener.onFailure(ad);
        }
    }

    protected void onClick(AbstractAd ad) {
        for (AdListener listener : listeners) {
            listener.onClick(ad);
        }
    }

    protected void onShow(AbstractAd ad, String provider, String id) {
        for (AdListener listener : listeners) {
            listener.onShow(ad, provider, id);
        }
    }

    protected void onDismiss(AbstractAd ad) {
        for (AdListener listener : listeners) {
            listener.onDismiss(ad);
        }
    }

    protected void onFinishWithReward(AbstractAd ad) {
        for (AdListener listener : listeners) {
            listener.onFinishWithReward(ad);
        }
    }
}
