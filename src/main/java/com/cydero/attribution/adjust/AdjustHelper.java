/*
 * Forwards attribution calls to the Adjust SDK from a process-wide singleton. initialize must run
 * first: it stores the event tokens, starts Adjust in the environment the debug flag picks, and
 * ties Adjust's resume and pause to the activity lifecycle. Each tracking method builds an event
 * from its token, attaches its values as callback parameters and hands it to Adjust; property and
 * user-id calls are sent as events too.
 */
package com.cydero.attribution.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.cydero.platform.ActivityManager;

/**
 * Sends Attribution's calls to Adjust. Each token names the Adjust event that a call sends; a call
 * whose token was not given sends nothing.
 */
public class AdjustHelper {
    private static final String TAG = AdjustHelper.class.getSimpleName();

    /**
     * Created lazily under the class lock by getSharedInstance; the token fields themselves are
     * read and written without that lock.
     */
    private static AdjustHelper sharedInstance;

    /**
     * Used by both the device-token and app-version calls, which send the same Adjust event and
     * differ only in the parameter key.
     */
    private String setPropertiesToken;
    private String setUserIdToken;
    private String generalRevenueToken;
    private String loginToken;
    private String levelUpToken;

    public static synchronized AdjustHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdjustHelper();
        }
        return sharedInstance;
    }

    public void initialize(Application application, String appToken, String setPropertiesToken,
                           String setUserIdToken, String generalRevenueToken, String loginToken,
                           String levelUpToken, boolean debug) {
        this.setPropertiesToken = setPropertiesToken;
        this.setUserIdToken = setUserIdToken;
        this.generalRevenueToken = generalRevenueToken;
        this.loginToken = loginToken;
        this.levelUpToken = levelUpToken;

        // debug true gives the sandbox environment with verbose logging; false gives production
        // with info logging.
        AdjustConfig config = new AdjustConfig(application, appToken,
                debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(debug ? LogLevel.VERBOSE : LogLevel.INFO);
        Adjust.onCreate(config);

        // Adjust tracks sessions, and sends events, only between a resume and a pause.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // The callbacks fire only for later lifecycle changes, so an activity already in front
        // when initialize runs would never reach onResume without this call.
        if (ActivityManager.getInstance().isInForeground()) {
            Adjust.onResume();
        }
    }

    public void setTitanDeviceToken(String titanDeviceToken) {
        trackEvent(setPropertiesToken, "titan_device_token", titanDeviceToken);
    }

    public void setUserId(String userId) {
        trackEvent(setUserIdToken, "user_id", userId);
    }

    public void setAppVersion(String appVersion) {
        trackEvent(setPropertiesToken, "app_version", appVersion);
    }

    public void trackLevelUp(String currentLevel, String newLevel) {
        // A null token stops the whole event, while an empty level value only drops that
        // parameter, so the event can still go out with no parameters.
        AdjustEvent event = newEvent(levelUpToken);
        if (event != null) {
            addParameter(event, "previous_level", currentLevel);
            addParameter(event, "level", newLevel);
            Adjust.trackEvent(event);
        }
    }

    public void trackLogin(String loginType) {
        trackEvent(loginToken, "login_type", loginType);
    }

    /**
     * amount is in currency units, such as 4.99 for 499 cents.
     */
    public void trackRevenue(double amount, String currencyCode) {
        AdjustEvent event = newEvent(generalRevenueToken);
        if (event != null) {
            // Revenue is set on the event itself rather than as a callback parameter, so
            // addParameter's empty-value check does not apply to the currency code.
            event.setRevenue(amount, currencyCode);
            Adjust.trackEvent(event);
        }
    }

    private void trackEvent(String eventToken, String key, String value) {
        AdjustEvent event = newEvent(eventToken);
        if (event != null) {
            addParameter(event, key, value);
            Adjust.trackEvent(event);
        }
    }

    /**
     * Only a null token is rejected here; any other string, empty included, becomes an event.
     */
    private static AdjustEvent newEvent(String eventToken) {
        if (eventToken == null) {
            Log.d(TAG, "No Adjust token for this event. Not tracked.");
            return null;
        }
        return new AdjustEvent(eventToken);
    }

    /**
     * Adjust refuses a null or empty value, so such a one is left out.
     */
    private static void addParameter(AdjustEvent event, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            event.addCallbackParameter(key, value);
        }
    }

    /**
     * Only resume and pause matter to Adjust; the other callbacks are left empty.
     */
    private static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
