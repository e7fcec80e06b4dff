package com.cydero.ads;

import android.app.Activity;
import android.util.Log;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEvent;
import com.cydero.ads.utils.analytics.AdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's Ads SDK, an ad service that can't be had here. No ad network is
 * asked: once initialized, a load always has a placeholder ad ready, and a show plays it through
 * (an incentivized one earns its reward). Without init a load fails with SYSTEM_UNINITIALIZED, and
 * a show with nothing loaded fails with NO_FILL. Each step is reported to the event listeners.
 */
public class Ads {
    private static final String TAG = "Ads";
    private static final String NETWORK = "stand-in";
    private static final String INTERSTITIAL = "interstitial";
    private static final String INCENTIVIZED = "incentivized";
    private static final String OFFER_WALL = "offerwall";

    private static boolean initialized;
    private static boolean analyticsEnabled = true;
    private static final List<AdEventListener> eventListeners = new ArrayList<>();
    private static final Map<String, String> keywords = new HashMap<>();
    private static final Map<String, Boolean> loaded = new HashMap<>();

    public static void init(Activity activity) {
        initialized = true;
        Log.i(TAG, "init(" + activity.getClass().getName() + ")");
    }

    public static void enableAnalytics(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public static void registerEventListener(AdEventListener listener) {
        eventListeners.add(listener);
    }

    public static void putKeyword(String key, String value) {
        keywords.put(key, value);
        Log.i(TAG, "putKeyword(" + key + ", " + value + ")");
    }

    public static boolean isIncentivizedAvailable() {
        return Boolean.TRUE.equals(loaded.get(INCENTIVIZED));
    }

    public static void loadInterstitialAd(InterstitialLoadListener listener) {
        AdFailureReason failure = load(INTERSTITIAL);
        if (failure == null) {
            listener.onInterstitialReady();
        } else {
            listener.onFailure(failure);
        }
    }

    public static void showInterstitialAd(InterstitialShowListener listener) {
        AdFailureReason failure = show(INTERSTITIAL);
        if (failure == null) {
            listener.onInterstitialShown();
            listener.onInterstitialFinished();
        } else {
            listener.onFailure(failure);
        }
    }

    public static void loadIncentivizedAd(IncentivizedLoadListener listener) {
        AdFailureReason failure = load(INCENTIVIZED);
        if (failure == null) {
            listener.onIncentivizedReady();
        } else {
            listener.onFailure(failure);
        }
    }

    public static void showIncentivizedAd(IncentivizedShowListener listener) {
        if (initialized && !isIncentivizedAvailable() && listener.onNoIncentivizedReady()) {
            return;
        }
        AdFailureReason failure = show(INCENTIVIZED);
        if (failure == null) {
            listener.onIncentivizedShown();
            listener.onReward(true);
            listener.onIncentivizedFinished();
        } else {
            listener.onFailure(failure);
        }
    }

    public static void loadOfferWall(OfferWallLoadListener listener) {
        AdFailureReason failure = load(OFFER_WALL);
        if (failure == null) {
            listener.onOfferWallReady();
        } else {
            listener.onFailure(failure);
        }
    }

    public static void showOfferWall(OfferWallShowListener listener) {
        AdFailureReason failure = show(OFFER_WALL);
        if (failure == null) {
            listener.onOfferWallShown();
            listener.onOfferWallFinished();
        } else {
            listener.onFailure(failure);
        }
    }

    private static AdFailureReason load(String adType) {
        AdFailureReason failure = initialized ? null : AdFailureReason.SYSTEM_UNINITIALIZED;
        if (failure == null) {
            loaded.put(adType, true);
        }
        report(failure == null ? "load" : "load_failed", failure, adType);
        return failure;
    }

    private static AdFailureReason show(String adType) {
        AdFailureReason failure = !initialized ? AdFailureReason.SYSTEM_UNINITIALIZED
                : !Boolean.TRUE.equals(loaded.get(adType)) ? AdFailureReason.NO_FILL : null;
        if (failure == null) {
            loaded.put(adType, false);
        }
        report(failure == null ? "show" : "show_failed", failure, adType);
        return failure;
    }

    private static void report(String eventType, AdFailureReason failure, String adType) {
        AdEvent event = new AdEvent(eventType, false, failure, NETWORK, adType);
        for (AdEventListener listener : eventListeners) {
            listener.onReceiveEvent(event);
        }
        if (analyticsEnabled) {
            Log.i(TAG, eventType + " " + adType);
        }
    }
}
