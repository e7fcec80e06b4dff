package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Stand-in for the Ads SDK's interstitial show listener.
 */
public interface InterstitialShowListener {
    void onInterstitialShown();

    void onInterstitialFinished();

    void onFailure(AdFailureReason reason);
}
