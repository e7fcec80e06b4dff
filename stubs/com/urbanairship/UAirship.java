package com.urbanairship;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.PushManager;

/**
 * Stand-in for Urban Airship, a push service that can't be had here. takeOff makes the shared
 * instance and tells the callback on the main thread that it is ready.
 */
public class UAirship {
    private static UAirship sharedAirship;

    private final PushManager pushManager;

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship(Application application) {
        pushManager = new PushManager(application);
    }

    public static void takeOff(Application application, OnReadyCallback readyCallback) {
        takeOff(application, new AirshipConfigOptions(), readyCallback);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options,
                                            final OnReadyCallback readyCallback) {
        final UAirship airship = new UAirship(application);
        sharedAirship = airship;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                readyCallback.onAirshipReady(airship);
            }
        });
    }

    public static UAirship shared() {
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
