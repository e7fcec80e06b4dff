package com.cydero.unity;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cydero.analytics.util.LogUtils;
import com.cydero.platform.ActivityManager;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges Android code to Unity through reflection, so this class loads and runs whether or not
 * the Unity player classes are present.
 */
public class UnitySupport {
    private static final String TAG = UnitySupport.class.getCanonicalName();
    private static boolean isUnity = false;
    private static Method unitySendMessageMethod;

    /**
     * One worker thread runs ad-id lookups off the caller's thread, in submission order.
     * Throwables that escape a task go to LogUtils instead of the default handler.
     */
    private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    LogUtils.logException(throwable);
                }
            });
            return thread;
        }
    });

    static {
        // isUnity is set only when the UnityPlayer class loads. Any Exception leaves it false.
        try {
            isUnity = Class.forName("com.unity3d.player.UnityPlayer") != null;
        } catch (Exception ignored) {
        }
    }

    /**
     * The advertising-id lookup blocks and must not run on the main thread, so it runs on the
     * executor. Unity always gets one message: the id, or "none" when Play Services is absent or
     * the lookup throws.
     */
    public static void sendGooglePlayAdIdToUnity() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                try {
                    // Passing false probes for the class without initializing it. A missing
                    // library becomes "none" here rather than failing at the call below.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient", false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    LogUtils.log("Google Play Services not available");
                    gaid = "none";
                }

                if (gaid == null) {
                    try {
                        final AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                                ActivityManager.getInstance().getCurrentActivity());

                        gaid = idInfo.getId();
                    } catch (Throwable e) {
                        LogUtils.logException(e);
                        gaid = "none";
                    }
                }

                // Send the GAID to Unity AnalyticsService regardless, no-op if we are running in non-Unity environment
                invokeSendMessage("AnalyticsService", "HandleGooglePlayAdIdReceived", gaid);
            }
        });
    }

    /**
     * Unity provides function UnityPlayer.UnitySendMessage(..) to allow
     * Android application code to interact with Unity Mono behaviors.
     * However, when running in non-Unity mode, the code calling Unity SDK
     * will fail to load Unity SDK classes resulting in exception and crash.
     *
     * We utilize reflection to allow the application code to try to call
     * Unity code but fail gracefully if it can't. This allows our Android
     * SDK tools to be used in Unity as well as non-Unity environments.
     */
    public static void invokeSendMessage(String gameObject, String method, String param) {
        try {

            // The method is cached after the first successful lookup. A failed lookup leaves it
            // null, so the next call tries again.
            if (unitySendMessageMethod == null) {
                final Class unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                unitySendMessageMethod = unityPlayerClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            // The receiver is null because UnitySendMessage is called as a static method.
            unitySendMessageMethod.invoke(null, gameObject, method, param);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to find UnityPlayer class - can't support Unity in this environment");
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message to UnityPlayer", e);
        }
    }

    public static boolean isUnity() {
        return isUnity;
    }
}
