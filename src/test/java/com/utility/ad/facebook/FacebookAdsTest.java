/*
 * Exercises the three Facebook ad kinds under Robolectric by moving the main looper's clock
 * forward and recording every event in order. Each test adds a listener to the static AbstractAd
 * list. Listeners from earlier tests write into their own instances' lists, so each test's list
 * holds only its own events. The tests cover the banner refresh chain and its stop on destroy,
 * banner height by preferred size, interstitial show, reload after dismiss, retry after failure,
 * and the reward before the dismiss.
 */
package com.utility.ad.facebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.RetryableAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {

    /**
     * Each entry is the event name plus, for some events, the ad id.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void listen() {
        activity = Robolectric.setupActivity(Activity.class);
        AbstractAd.addListener(new AbstractAd.AdListener() {
            public void onSuccess(AbstractAd ad) { events.add("success " + ad.getID()); }
            public void onFailure(AbstractAd ad) { events.add("failure " + ad.getID()); }
            public void onClick(AbstractAd ad) { events.add("click"); }
            public void onShow(AbstractAd ad, String provider, String id) { events.add("show " + provider + " " + id); }
            public void onDismiss(AbstractAd ad) { events.add("dismiss"); }
            public void onFinishWithReward(AbstractAd ad) { events.add("reward"); }
        });
    }

    @After
    public void resetBannerSize() {
        // The preferred size is static and outlives the test, so it goes back to 0.
        AdManager.setPreferedBannerSize(0);
    }

    /**
     * Runs every main-looper task due within the given time; idleFor(0) runs only work that is
     * already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bannerLoadsInItsContainerAgainOnScheduleUntilDestroyed() {
        FrameLayout container = new FrameLayout(activity);
        // 60 is in seconds, so the next refresh is due after 60000 ms.
        FacebookBannerAd banner = FacebookAds.createBannerAd(activity, "banner", 60);
        banner.addInViewGroup(container);
        banner.reloadAd();
        idleFor(0);
        assertEquals(asList("success banner"), events);
        // Exactly one refresh falls in 60 s, so exactly one more success is recorded.
        idleFor(60000);
        assertEquals(asList("success banner", "success banner"), events);

        banner.setVisibility(View.GONE);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        // Destroying removes the view and cancels the pending refresh, so two more 60 s periods
        // add no events.
        banner.onDestroy(activity);
        assertEquals(0, container.getChildCount());
        idleFor(120000);
        assertEquals(2, events.size());
    }

    /**
     * Measured pixels are divided by density to get dp, the unit of the 50 and 90 checks.
     */
    private int bannerHeight() {
        FrameLayout container = new FrameLayout(activity);
        FacebookAds.createBannerAd(activity, "banner", 60).addInViewGroup(container);
        View adView = container.getChildAt(0);
        adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return Math.round(adView.getMeasuredHeight() / activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void bannerHeightFollowsThePreferredSize() {
        // Size 0 falls to the 50-high banner, and 3 picks the 90-high one.
        assertEquals(50, bannerHeight());
        AdManager.setPreferedBannerSize(3);
        assertEquals(90, bannerHeight());
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndReloadsAfterDismissAndHourly() {
        FacebookInterstitialAd ad = FacebookAds.createInterstitialAd(activity, "inter");
        // Before any load, show returns false.
        assertFalse(ad.show());
        ad.reloadAd();
        idleFor(0);
        assertTrue(ad.isLoaded());
        assertTrue(ad.show());
        idleFor(0);
        // The dismiss triggers a reload, which gives the second success.
        assertEquals(asList("success inter", "show facebook inter", "dismiss", "success inter"), events);
        idleFor(3600000);
        // The test expects exactly one more event within an hour.
        assertEquals(5, events.size());
    }

    @Test
    public void interstitialRetriesAfterAFailureUntilDestroyed() {
        // The empty placement id makes the load fail, so the failure line ends with an empty id.
        FacebookInterstitialAd ad = FacebookAds.createInterstitialAd(activity, "");
        ad.reloadAd();
        idleFor(0);
        assertFalse(ad.show());
        // The retry posted after the first failure runs after RETRY_DELAY_MS and fails again.
        idleFor(RetryableAd.RETRY_DELAY_MS);
        assertEquals(asList("failure ", "failure "), events);
        // Destroying cancels the retry posted by the second failure, so no third failure follows.
        ad.onDestroy(activity);
        idleFor(RetryableAd.RETRY_DELAY_MS);
        assertEquals(2, events.size());
    }

    @Test
    public void rewardedVideoGivesTheRewardBeforeItsDismiss() {
        FacebookRewardedAd ad = FacebookAds.createRewardedAd(activity, "video");
        ad.reloadAd();
        idleFor(0);
        assertTrue(ad.show());
        idleFor(0);
        // The reward must come before the dismiss, and the reload after the dismiss comes last.
        assertEquals(asList("success video", "show facebook video", "reward", "dismiss", "success video"), events);
    }
}
