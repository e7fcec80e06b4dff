package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Stand-in for the Ads SDK's offer wall show listener.
 */
public interface OfferWallShowListener {
    void onOfferWallShown();

    void onOfferWallFinished();

    void onFailure(AdFailureReason reason);
}
