/*
 * Base of a banner that keeps itself fresh. reloadAd starts a load unless one is already running,
 * then posts itself to the main looper refreshInterval seconds later, so one call starts a
 * repeating chain. onDestroy removes the pending post and so ends the chain. Subclasses supply the
 * view and the loading.
 */
package com.utility.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.utility.ad.common.AbstractAd;

/**
 * A banner that loads again every refreshInterval seconds, from the first reloadAd until it is
 * destroyed.
 */
public abstract class AutoRefreshAdView extends AbstractAd {

    private final int refreshInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            reloadAd();
        }
    };

    protected AutoRefreshAdView(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Removing before posting keeps at most one refresh pending, so a manual call restarts the
     * timer and adds no second chain. With an interval of 60, the next run comes 60000 ms later,
     * and 1000L keeps the product from overflowing int.
     */
    public void reloadAd() {
        // While a load is running, only the load is skipped; the refresh is still rescheduled.
        if (!_isLoading()) {
            _reloadAd();
        }
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, refreshInterval * 1000L);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        handler.removeCallbacks(refreshTask);
    }

    public abstract void addInViewGroup(ViewGroup viewGroup);

    public abstract void removeFromContainer();

    public abstract void setVisibility(int visibility);

    protected abstract boolean _isLoading();

    protected abstract void _reloadAd();

    /**
     * addView throws if the view already has a parent, so the view is detached first, which also
     * lets it move between containers.
     */
    protected void _addInViewGroup(ViewGroup viewGroup, View view) {
        _removeFromContainer(view);
        viewGroup.addView(view);
    }

    protected void _removeFromContainer(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
