package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Stand-in for the Ads SDK's incentivized show listener; onReward tells whether the reward was
 * earned.
 */
public interface IncentivizedShowListener {
    void onIncentivizedShown();

    void onIncentivizedFinished();

    void onIncentivizedLoaded();

    boolean onNoIncentivizedReady();

    void onReward(boolean rewardReceived);

    void onFailure(AdFailureReason reason);
}
