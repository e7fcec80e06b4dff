package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Urban Airship's analytics: activity starts and stops are logged, not reported.
 */
public class Analytics {
    public static void activityStarted(Activity activity) {
        Log.d("UAirship", "activityStarted(" + activity.getClass().getName() + ")");
    }

    public static void activityStopped(Activity activity) {
        Log.d("UAirship", "activityStopped(" + activity.getClass().getName() + ")");
    }
}
