package com.cydero.ads.manager.enums;

/**
 * Stand-in for the Ads SDK's failure reasons.
 */
public enum AdFailureReason {
    SYSTEM_UNINITIALIZED,
    NO_FILL
}
