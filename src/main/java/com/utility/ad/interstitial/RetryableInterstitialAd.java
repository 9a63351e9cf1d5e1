package com.utility.ad.interstitial;

import com.utility.ad.common.RetryableAd;

/**
 * An interstitial that retries after a failure and reloads after it is dismissed.
 */
public abstract class RetryableInterstitialAd extends RetryableAd {
}
