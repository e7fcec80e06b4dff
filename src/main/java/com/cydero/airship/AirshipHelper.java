/*
 * Wraps Urban Airship setup as a lazily created singleton: initialize requests takeOff once and
 * registers activity lifecycle callbacks, and the ready callback configures notifications, the
 * deep link action and push state. Tag additions, removals and push-enabled changes requested
 * before the SDK is ready are queued in fields and replayed by applyPendingStuff from
 * handleAirshipReady; after that they go straight to the push manager. The lifecycle callbacks
 * feed Analytics start and stop events and track the activity in front for getCurrentActivity.
 */
package com.cydero.airship;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.Situation;
import com.urbanairship.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AirshipHelper {
    private static final String TAG = AirshipHelper.class.getCanonicalName();

    private static AirshipHelper sharedInstance;
    private Application application;
    /**
     * Tags queued by addAirshipTag while not ready; emptied when the ready callback replays them.
     */
    private List<String> pendingTagInsertionList = new ArrayList<String>();
    private List<String> pendingTagRemovalList = new ArrayList<String>();
    /**
     * Read only when shouldSetPushEnabledStatus is true; the last value passed to setPushEnabled
     * before readiness wins.
     */
    private boolean pendingPushEnabledStatus;
    private boolean shouldSetPushEnabledStatus;
    /**
     * isInitialized blocks a second takeOff and a second lifecycle registration; isReady becomes
     * true only in handleAirshipReady.
     */
    private boolean isInitialized;
    private boolean isReady;
    private Activity currentActivity;

    public static synchronized AirshipHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AirshipHelper();
        }

        return sharedInstance;
    }

    /**
     * Calling this method will tell AirshipHelper to call takeOff using the default configuration
     */
    public void initialize(Application application) {
        // Later calls are ignored entirely, even with a different Application.
        if (!isInitialized) {
            this.application = application;

            UAirship.takeOff(application, new UAirship.OnReadyCallback() {
                @Override
                public void onAirshipReady(UAirship uAirship) {
                    AirshipHelper.this.handleAirshipReady(uAirship);
                }
            });

            // Registered as soon as takeOff is requested, without waiting for the ready callback.
            application.registerActivityLifecycleCallbacks(new ApplicationActivityLifecycleCallbacks());

            isInitialized = true;
        }
    }

    /**
     * Calling this method will tell AirshipHelper to call takeOff using the passed in values
     */
    public void initialize(Application application, String airshipDevKey, String airshipDevSecret, String airshipProdKey, String airshipProdSecret, String airshipGcmSenderId, boolean isProduction) {
        if (!isInitialized) {
            this.application = application;

            if(airshipDevKey != null
                    && airshipDevSecret != null
                    && airshipProdKey != null
                    && airshipProdSecret != null
                    && airshipGcmSenderId != null) {
                AirshipConfigOptions options = new AirshipConfigOptions();
                options.gcmSender = airshipGcmSenderId;
                options.developmentAppKey = airshipDevKey;
                options.developmentAppSecret = airshipDevSecret;
                options.productionAppKey = airshipProdKey;
                options.productionAppSecret = airshipProdSecret;
                options.inProduction = isProduction;

                UAirship.takeOff(application, options, new UAirship.OnReadyCallback() {
                    @Override
                    public void onAirshipReady(UAirship uAirship) {
                        AirshipHelper.this.handleAirshipReady(uAirship);
                    }
                });
            } else {
                // With any value null, takeOff is never called, so isReady stays false and tag and
                // push requests keep queuing; lifecycle callbacks are still registered below.
                Log.d(TAG, "Urban Airship disabled");
            }

            application.registerActivityLifecycleCallbacks(new ApplicationActivityLifecycleCallbacks());

            isInitialized = true;
        }
    }

    private void handleAirshipReady(UAirship uAirship) {
        CyderoNotificationFactory notificationFactory = new CyderoNotificationFactory(this.application);
        UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);
        // Push and user notifications are switched on here by default; a queued setPushEnabled
        // value, replayed at the end of this method, overrides this.
        uAirship.getPushManager().setPushEnabled(true);
        uAirship.getPushManager().setUserNotificationsEnabled(true);

        // The predicate below rejects the PUSH_RECEIVED situation, so the replaced default deep
        // link action runs only in the other situations, not when a push merely arrives.
        ActionRegistry.Entry entry = ActionRegistry.shared().getEntry("deep_link_action");
        entry.setDefaultAction(new CyderoDeepLinkAction());

        Predicate<ActionArguments> rejectPushReceivedPredicate = new Predicate<ActionArguments>() {
            @Override
            public boolean apply(ActionArguments actionArguments) {
                return !Situation.PUSH_RECEIVED.equals(actionArguments.getSituation());
            }
        };

        entry.setPredicate(rejectPushReceivedPredicate);

        // Must be set before the replay: internalSetPushEnabled does nothing while isReady is
        // false, so a queued push setting would otherwise be lost.
        isReady = true;

        applyPendingStuff();
    }

    public boolean isReady() {
        return isReady;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addAirshipTag(String tag) {
        if (!isReady) {
            pendingTagInsertionList.add(tag);
        } else {
            // Read-modify-write of the whole tag set: the changed set is written back with
            // setTags.
            Set<String> tags = UAirship.shared().getPushManager().getTags();
            tags.add(tag);

            UAirship.shared().getPushManager().setTags(tags);
        }

    }

    public void removeAirshipTag(String tag) {
        if (!isReady) {
            pendingTagRemovalList.add(tag);
        } else {
            Set<String> tags = UAirship.shared().getPushManager().getTags();
            tags.remove(tag);

            UAirship.shared().getPushManager().setTags(tags);
        }
    }

    public void setPushEnabled(boolean pushEnabled) {
        if (!isReady) {
            shouldSetPushEnabledStatus = true;
            pendingPushEnabledStatus = pushEnabled;
        } else {
            internalSetPushEnabled(pushEnabled);
        }
    }

    /**
     * Removals are applied after insertions, so a tag both added and removed before readiness ends
     * up absent in either call order: add("vip") then remove("vip") leaves no vip, and remove then
     * add does too.
     */
    private void applyPendingStuff() {
        Set<String> tags = UAirship.shared().getPushManager().getTags();

        for (String pendingTagInsertion : pendingTagInsertionList) {
            tags.add(pendingTagInsertion);
        }
        pendingTagInsertionList.clear();

        for (String pendingTagRemoval : pendingTagRemovalList) {
            tags.remove(pendingTagRemoval);
        }
        pendingTagRemovalList.clear();

        // The tag set is written back once even when both queues are empty.
        UAirship.shared().getPushManager().setTags(tags);

        if (shouldSetPushEnabledStatus) {
            internalSetPushEnabled(pendingPushEnabledStatus);
            shouldSetPushEnabledStatus = false;
        }
    }

    /**
     * Push and user notifications are always set to the same value.
     */
    private void internalSetPushEnabled(boolean pushEnabled) {
        if (isReady) {
            UAirship.shared().getPushManager().setPushEnabled(pushEnabled);
            UAirship.shared().getPushManager().setUserNotificationsEnabled(pushEnabled);
        }
    }

    /**
     * started and resumed record the activity in currentActivity, paused clears it, and started
     * and stopped are also reported to Analytics.
     */
    private class ApplicationActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Analytics.activityStarted(activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the one recorded, so a pause of another
            // activity does not erase a newer current activity.
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Analytics.activityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
