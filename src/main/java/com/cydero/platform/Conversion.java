/*
 * Package-private static helpers that turn the platform's own model values into the analytics
 * library's equivalents. Each maps one type and returns a new or existing analytics value. No
 * state is kept between calls.
 */
package com.cydero.platform;

import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.AdEvent;
import com.cydero.analytics.model.AdType;
import com.cydero.analytics.model.Gender;
import com.cydero.platform.model.GameTransaction;

/**
 * Converts the small number of enums / classes that need to be converted for
 * providing the Analytics interface
 */
class Conversion {
    /**
     * Passes item, quantity and balance to the Tracker.Transaction constructor in that order. A
     * null transaction throws NullPointerException on the first getter call.
     */
    static Tracker.Transaction transactionForGameTransaction(GameTransaction gameTransaction) {
        return new Tracker.Transaction(gameTransaction.getItem(), gameTransaction.getQuantity(), gameTransaction.getBalance());
    }

    static Gender genderForGender(com.cydero.platform.model.Gender gender) {
        // Genders are matched by internal value, not by name or ordinal, so both enums must agree
        // on those values. A null gender stays null.
        return gender == null ? null : Gender.forValue(gender.getInternalValue());
    }

    static AdEvent adEventForAdEvent(com.cydero.platform.model.AdEvent adEvent) {
        AdEvent event;
        // Unlike genderForGender, a null argument is not passed through: switching on a null enum
        // throws NullPointerException. The default branch returns null for any constant not listed
        // here.
        switch (adEvent) {
            case REQUEST:
                event = AdEvent.REQUEST;
                break;
            case LOADED:
                event = AdEvent.LOADED;
                break;
            case SHOW:
                event = AdEvent.SHOW;
                break;
            case CLICK:
                event = AdEvent.CLICK;
                break;
            case IMPRESSION:
                event = AdEvent.IMPRESSION;
                break;
            case FAILURE:
                event = AdEvent.FAILURE;
                break;
            case LEAVE_APP:
                event = AdEvent.LEAVE_APP;
                break;
            default:
                event = null;
                break;
        }
        return event;
    }

    static AdType adTypeForAdType(com.cydero.platform.model.AdType adType) {
        AdType type;
        // Same rules as adEventForAdEvent: a null argument throws, and any unlisted constant maps
        // to null.
        switch (adType) {
            case BANNER:
                type = AdType.BANNER;
                break;
            case INTERSTITIAL:
                type = AdType.INTERSTITIAL;
                break;
            case INCENTIVIZED:
                type = AdType.INCENTIVIZED;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }
}
