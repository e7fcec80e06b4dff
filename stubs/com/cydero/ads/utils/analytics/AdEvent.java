package com.cydero.ads.utils.analytics;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Stand-in for the Ads SDK's analytics event: what happened to which ad.
 */
public class AdEvent {
    public final String eventType;
    public final boolean isBackfill;
    public final AdFailureReason failureReason;
    public final String network;
    public final String adType;

    public AdEvent(String eventType, boolean isBackfill, AdFailureReason failureReason, String network, String adType) {
        this.eventType = eventType;
        this.isBackfill = isBackfill;
        this.failureReason = failureReason;
        this.network = network;
        this.adType = adType;
    }
}
