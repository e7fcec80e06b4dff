package com.cydero.platform.model;

/**
 * AdType represents the type of advertisement, for example a banner, interstitial, or incentivized.
 *
 */
public enum AdType  {

    /**
     * Declaration order fixes ordinal values; reordering changes ordinal() results.
     */
    BANNER,
    INTERSTITIAL,
    INCENTIVIZED
}
