package com.cydero.unity;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Nanigans, an ad tracking service that can't be had here: each call is logged under
 * the tag "Nanigans" instead of being reported.
 */
public class NanigansManager {
    private static final String TAG = "Nanigans";

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug(" + debug + ")");
    }

    public static void activityCreate(Context context, String fbAppId, int nanigansAppId) {
        Log.i(TAG, "activityCreate(" + fbAppId + ", " + nanigansAppId + ")");
    }

    public static void destroy() {
        Log.i(TAG, "destroy()");
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId(" + userId + ")");
    }

    public static void trackAppLaunch(String userId) {
        Log.i(TAG, "trackAppLaunch(" + userId + ")");
    }

    public static void trackNanigansEvent(String type, String name, String value, String userId) {
        Log.i(TAG, "trackNanigansEvent(" + type + ", " + name + ", " + value + ", " + userId + ")");
    }
}
