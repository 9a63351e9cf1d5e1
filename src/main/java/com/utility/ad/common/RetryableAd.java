package com.utility.ad.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that loads again RETRY_DELAY_MS after a failure, and at once after it is
 * dismissed, so that one is ready for the next show.
 */
public abstract class RetryableAd extends AbstractAd {

    public static final long RETRY_DELAY_MS = 30000;

    /**
     * Retries always run on the main thread, whichever thread reported the failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            reloadAd();
        }
    };

    public boolean isLoaded() {
        return _isLoaded();
    }

    public void reloadAd() {
        // A load started by hand cancels a pending retry, so that retry does not start a second
        // load.
        handler.removeCallbacks(retryTask);
        _reloadAd();
    }

    public abstract boolean show();

    protected abstract boolean _isLoaded();

    protected abstract void _reloadAd();

    @Override
    protected void onFailure(AbstractAd ad) {
        super.onFailure(ad);
        // Removing first keeps at most one retry pending when failures repeat.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, RETRY_DELAY_MS);
    }

    @Override
    protected void onDismiss(AbstractAd ad) {
        super.onDismiss(ad);
        // Starts loading the next ad at once, so one can be ready for the next show.
        reloadAd();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Stops the retry chain. A load that is already running can still report.
        handler.removeCallbacks(retryTask);
    }
}
