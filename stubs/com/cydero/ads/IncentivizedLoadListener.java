package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Stand-in for the Ads SDK's load listener: told when an ad is ready or why it is not.
 */
public interface IncentivizedLoadListener {
    void onIncentivizedReady();

    void onFailure(AdFailureReason reason);
}
