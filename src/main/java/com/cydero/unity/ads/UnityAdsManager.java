/*
 * Bridges Unity script calls to the Ads SDK and reports every result back to the Unity game object
 * AdsManager by method name through UnitySupport.invokeSendMessage. init must run first: it
 * captures the current activity and, on that activity's UI thread, initializes Ads, registers the
 * Unity event listener once, replays keywords buffered before init and only then sets
 * isInitialized. Each load or show method either reports SYSTEM_UNINITIALIZED at once or posts the
 * SDK call to the UI thread, translating its listener callbacks into Unity messages. Keywords set
 * before init completes are queued in a map shared with that UI-thread replay.
 */
package com.cydero.unity.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cydero.ads.Ads;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.OfferWallLoadListener;
import com.cydero.ads.OfferWallShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.platform.ActivityManager;
import com.cydero.unity.UnitySupport;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsManager {
    private static final String TAG = UnityAdsManager.class.getSimpleName();

    /**
     * Receiver of every message sent from this class; it is the same game object name that
     * UnityAdEventListener targets.
     */
    private static final String unityManagingGameObjectName = "AdsManager";

    /**
     * Handler names on the Unity game object, one per ad type and outcome; UnitySendMessage looks
     * them up by string, so they must match the Unity-side method names exactly.
     */
    private static final String managingMethodNameIncentivizedShown     = "HandleIncentivizedShown";
    private static final String managingMethodNameIncentivizedFinished  = "HandleIncentivizedFinished";
    private static final String managingMethodNameIncentivizedReady     = "HandleIncentivizedReady";
    private static final String managingMethodNameIncentivizedLoadFailed   = "HandleIncentivizedLoadFailed";
    private static final String managingMethodNameIncentivizedShowFailed   = "HandleIncentivizedShowFailed";
    private static final String managingMethodNameIncentivizedReward    = "HandleIncentivizedReward";

    private static final String managingMethodNameInterstitialShown     = "HandleInterstitialShown";
    private static final String managingMethodNameInterstitialFinished  = "HandleInterstitialFinished";
    private static final String managingMethodNameInterstitialReady     = "HandleInterstitialReady";
    private static final String managingMethodNameInterstitialLoadFailed   = "HandleInterstitialLoadFailed";
    private static final String managingMethodNameInterstitialShowFailed   = "HandleInterstitialShowFailed";

    private static final String managingMethodNameOfferWallShown       = "HandleOfferWallShown";
    private static final String managingMethodNameOfferWallFinished    = "HandleOfferWallFinished";
    private static final String managingMethodNameOfferWallReady       = "HandleOfferWallReady";
    private static final String managingMethodNameOfferWallLoadFailed  = "HandleOfferWallLoadFailed";
    private static final String managingMethodNameOfferWallShowFailed  = "HandleOfferWallShowFailed";

    /**
     * Keywords put before init completes, replayed into Ads inside init's UI-thread runnable; both
     * sides synchronize on the map itself because the writer and the replay can run on different
     * threads.
     */
    private static final Map<String, String> keywordsPendingInit = new HashMap<>();
    /**
     * Set by init and used by every load and show method to post SDK calls; those methods only
     * dereference it after isInitialized is true, which requires init to have found a non-null
     * activity.
     */
    private static Activity unityActivity;
    /**
     * Created on the first successful init; the null check keeps later init calls from registering
     * a second listener with Ads.
     */
    @Nullable private static UnityAdEventListener eventListener;
    /**
     * Volatile because it is written inside the UI-thread runnable and read by callers on whatever
     * thread Unity invokes from.
     */
    private static volatile boolean isInitialized;

    /**
     * If no activity is current, only a warning is logged and isInitialized stays false, so every
     * load and show reports SYSTEM_UNINITIALIZED. Otherwise the work is asynchronous: the flag
     * flips only when the posted runnable runs, so a load called immediately after init can still
     * be rejected.
     */
    public static void init() {
        unityActivity = ActivityManager.getInstance().getCurrentActivity();

        if (unityActivity == null) {
            Log.w(TAG, "Attempt to initialize Ads SDK for Unity when the main activity isn't active - Ads are disabled.");

        } else {
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Ads.init(unityActivity);

                    if (eventListener == null) {
                        // Analytics is switched off with false and the Unity listener registered,
                        // both only on the first init because eventListener stays set afterwards.
                        Ads.enableAnalytics(false);

                        eventListener = new UnityAdEventListener();
                        Ads.registerEventListener(eventListener);
                    }

                    // The map is not cleared after the replay, so a later init call puts the same
                    // buffered keywords again.
                    synchronized (keywordsPendingInit) {
                        for (Map.Entry<String, String> e : keywordsPendingInit.entrySet()) {
                            Ads.putKeyword(e.getKey(), e.getValue());
                        }
                    }

                    // Set last, after Ads.init and the replay, so any caller that sees true may
                    // call the SDK directly.
                    isInitialized = true;
                }
            });
        }
    }

    private static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Before init completes the pair is buffered and a repeated key overwrites the earlier value;
     * afterwards it goes straight to Ads. Example: putAdsKeyword("level", "3") before init is
     * stored, then applied during init's replay.
     */
    public static void putAdsKeyword(String key, String val) {
        if (!isInitialized) {
            synchronized (keywordsPendingInit) {
                keywordsPendingInit.put(key, val);
            }

        } else {
            Ads.putKeyword(key, val);
        }

    }

    /**
     * Stored as the keyword "userId", so it follows the same buffer-or-forward path.
     */
    public static void putAdsUserId(String userId) {
        putAdsKeyword("userId", userId);
    }

    /**
     * Asks Ads directly, with no initialization check and no hop to the UI thread.
     */
    public static boolean isIncentivizedAvailable() {
        return Ads.isIncentivizedAvailable();
    }

    /**
     * Uninitialized calls get an immediate InterstitialLoadFailed message carrying
     * SYSTEM_UNINITIALIZED as text; otherwise the load runs on the UI thread and its ready or
     * failure callback becomes InterstitialReady or InterstitialLoadFailed with the reason's
     * string.
     */
    public static void loadInterstitial() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialLoadFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.loadInterstitialAd(new InterstitialLoadListener() {
                    @Override
                    public void onInterstitialReady()
                    {
                        // Ready carries an empty parameter; only failures send data, the reason's
                        // toString.
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialReady, "");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialLoadFailed, reason.toString());
                    }
                });
            }
        });
    }

    /**
     * Same gate as loading, but failures, including the uninitialized case, go to
     * InterstitialShowFailed; shown and finished callbacks each map to their own message with an
     * empty parameter.
     */
    public static void showInterstitial() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialShowFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Ads.showInterstitialAd(new InterstitialShowListener()
                {
                    @Override
                    public void onInterstitialShown()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialShown, "");
                    }

                    @Override
                    public void onInterstitialFinished()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialFinished, "");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialShowFailed, reason.toString());
                    }
                });
            }
        });
    }

    /**
     * Mirrors loadInterstitial with the Incentivized handler names.
     */
    public static void loadIncentivized() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedLoadFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.loadIncentivizedAd(new IncentivizedLoadListener() {

                    @Override
                    public void onIncentivizedReady()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedReady, "");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedLoadFailed, reason.toString());
                    }
                });
            }
        });
    }

    /**
     * Uninitialized calls report IncentivizedShowFailed at once; otherwise shown, finished, reward
     * and failure callbacks each become a Unity message, while the loaded and no-ready callbacks
     * send nothing.
     */
    public static void showIncentivized() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedShowFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Ads.showIncentivizedAd(new IncentivizedShowListener()
                {
                    @Override
                    public void onIncentivizedShown()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedShown, "");
                    }

                    @Override
                    public void onIncentivizedFinished()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedFinished, "");
                    }

                    // Intentionally sends no Unity message for this callback.
                    @Override
                    public void onIncentivizedLoaded()
                    {
                    }

                    @Override
                    public boolean onNoIncentivizedReady()
                    {
                        return false;
                    }

                    @Override
                    public void onReward(boolean rewardReceived)
                    {
                        // convert rewardReceived boolean to "1"/"0" for Unity
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedReward, rewardReceived?"1":"0");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameIncentivizedShowFailed, reason.toString());
                    }
                });
            }
        });
    }



    /**
     * Mirrors loadInterstitial with the OfferWall handler names: ready or failure becomes
     * OfferWallReady or OfferWallLoadFailed.
     */
    public static void loadOfferWall() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallLoadFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.loadOfferWall(new OfferWallLoadListener() {

                    @Override
                    public void onOfferWallReady()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallReady, "");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallLoadFailed, reason.toString());
                    }
                });
            }
        });
    }

    /**
     * Uninitialized calls report OfferWallShowFailed with SYSTEM_UNINITIALIZED; otherwise the
     * shown, finished and failure callbacks map one-to-one onto OfferWall Unity messages.
     */
    public static void showOfferWall() {
        if (!isInitialized()) {
            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallShowFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
            return;
        }

        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Ads.showOfferWall(new OfferWallShowListener()
                {
                    @Override
                    public void onOfferWallShown()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallShown, "");
                    }

                    @Override
                    public void onFailure(AdFailureReason reason)
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallShowFailed, reason.toString());
                    }

                    @Override
                    public void onOfferWallFinished()
                    {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallFinished, "");
                    }

                });
            }
        });
    }
}
