/*
 * Tests the static ads bridge by calling UnityAdsManager directly and reading what it wrote to the
 * "Unity" and "Ads" log tags. adsManager keeps only AdsManager messages, in order and without
 * their prefix, so each test compares the exact sequence of callbacks. One test calls init without
 * a launched activity and expects everything to fail as uninitialized; the other launches first
 * and walks load, show and a repeated show for each ad type.
 */
package com.cydero.unity.ads;

import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.testing.PlatformFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads bridge: every load and show answers Unity's AdsManager, and ad events go to TrackAd.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsManagerTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Removing the "AdsManager." prefix leaves just the callback name and its arguments, which the
     * expected lists use.
     */
    private static List<String> adsManager() {
        List<String> messages = new ArrayList<>();
        for (String message : logged("Unity")) {
            if (message.startsWith("AdsManager.")) {
                messages.add(message.substring("AdsManager.".length()));
            }
        }
        return messages;
    }

    private static void loadAndShowAll() {
        UnityAdsManager.loadInterstitial();
        UnityAdsManager.showInterstitial();
        UnityAdsManager.loadIncentivized();
        UnityAdsManager.showIncentivized();
        UnityAdsManager.loadOfferWall();
        UnityAdsManager.showOfferWall();
    }

    @Test
    public void beforeInitEveryCallFailsAsUninitialized() {
        // No activity has been launched, so init does not take effect: each of the six calls fails
        // with SYSTEM_UNINITIALIZED, one message per call, in call order.
        UnityAdsManager.init();
        loadAndShowAll();

        assertEquals(Arrays.asList(
                "HandleInterstitialLoadFailed(SYSTEM_UNINITIALIZED)", "HandleInterstitialShowFailed(SYSTEM_UNINITIALIZED)",
                "HandleIncentivizedLoadFailed(SYSTEM_UNINITIALIZED)", "HandleIncentivizedShowFailed(SYSTEM_UNINITIALIZED)",
                "HandleOfferWallLoadFailed(SYSTEM_UNINITIALIZED)", "HandleOfferWallShowFailed(SYSTEM_UNINITIALIZED)"),
                adsManager());
    }

    @Test
    public void afterInitAdsReachUnityWithTheirEvents() {
        fixture.launch();
        // A keyword and user id set before init are applied when init runs; the user id becomes an
        // ordinary keyword named "userId".
        UnityAdsManager.putAdsKeyword("tier", "gold");
        UnityAdsManager.putAdsUserId("p1");
        UnityAdsManager.init();
        // The second init must not disturb the ones before it; the sequence below is the same as
        // it would be after a single init.
        UnityAdsManager.init();
        assertTrue(logged("Ads").containsAll(Arrays.asList("putKeyword(tier, gold)", "putKeyword(userId, p1)")));
        // Nothing is reported available until a load has succeeded.
        assertFalse(UnityAdsManager.isIncentivizedAvailable());

        UnityAdsManager.loadIncentivized();
        assertTrue(UnityAdsManager.isIncentivizedAvailable());
        UnityAdsManager.showIncentivized();
        UnityAdsManager.loadInterstitial();
        UnityAdsManager.showInterstitial();
        // The second show, with no new load, fails with NO_FILL. The failure is tracked through
        // TrackAd and also reported to Unity, and the same happens for the offer wall below.
        UnityAdsManager.showInterstitial();
        UnityAdsManager.loadOfferWall();
        UnityAdsManager.showOfferWall();
        UnityAdsManager.showOfferWall();

        // Each successful load and show is tracked through TrackAd first and then answered on the
        // AdsManager side. In TrackAd the third field holds the failure reason and is null on
        // success. Only the incentivized show adds a reward of 1.
        assertEquals(Arrays.asList(
                "TrackAd(load,false,null,stand-in,incentivized)", "HandleIncentivizedReady()",
                "TrackAd(show,false,null,stand-in,incentivized)", "HandleIncentivizedShown()",
                "HandleIncentivizedReward(1)", "HandleIncentivizedFinished()",
                "TrackAd(load,false,null,stand-in,interstitial)", "HandleInterstitialReady()",
                "TrackAd(show,false,null,stand-in,interstitial)", "HandleInterstitialShown()",
                "HandleInterstitialFinished()",
                "TrackAd(show_failed,false,NO_FILL,stand-in,interstitial)", "HandleInterstitialShowFailed(NO_FILL)",
                "TrackAd(load,false,null,stand-in,offerwall)", "HandleOfferWallReady()",
                "TrackAd(show,false,null,stand-in,offerwall)", "HandleOfferWallShown()", "HandleOfferWallFinished()",
                "TrackAd(show_failed,false,NO_FILL,stand-in,offerwall)", "HandleOfferWallShowFailed(NO_FILL)"),
                adsManager());
    }
}
