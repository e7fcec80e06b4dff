package com.cydero.errors;

import android.app.Activity;
import android.util.Log;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash reporting through HockeyApp. A crash report carries the Titan device token as its user id.
 */
public class HockeyAppManager {
    private static final String TAG = HockeyAppManager.class.getSimpleName();

    private static HockeyAppManager instance;

    private String hockeyAppId;
    private String titanDeviceToken;

    /**
     * Read by HockeySDK when it saves or sends a crash, so it always reports the latest token.
     */
    private final CrashManagerListener crashManagerListener = new CrashManagerListener() {
        @Override
        public String getUserID() {
            return titanDeviceToken;
        }

        @Override
        public boolean shouldAutoUploadCrashes() {
            // Sent without asking, so no dialog is needed.
            return true;
        }
    };

    public static synchronized HockeyAppManager getInstance() {
        if (instance == null) {
            instance = new HockeyAppManager();
        }
        return instance;
    }

    public void setHockeyAppId(String hockeyAppId) {
        this.hockeyAppId = hockeyAppId;
    }

    public void setTitanDeviceToken(String titanDeviceToken) {
        this.titanDeviceToken = titanDeviceToken;
    }

    /**
     * Installs the crash handler and sends crashes saved earlier. Without an id nothing happens.
     */
    public void install(Activity activity) {
        if (hockeyAppId == null || hockeyAppId.isEmpty()) {
            Log.w(TAG, "No HockeyApp id set. Crash reporting is off.");
            return;
        }
        CrashManager.register(activity, hockeyAppId, crashManagerListener);
    }
}
