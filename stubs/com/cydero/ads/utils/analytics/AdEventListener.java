package com.cydero.ads.utils.analytics;

/**
 * Stand-in for the Ads SDK's analytics listener.
 */
public interface AdEventListener {
    void onReceiveEvent(AdEvent event);
}
