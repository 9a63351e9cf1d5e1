package com.utility.ad.rewarded;

import com.utility.ad.common.RetryableAd;

/**
 * A rewarded video that retries after a failure and reloads after it is closed.
 */
public abstract class RetryableRewardedAd extends RetryableAd {
}
