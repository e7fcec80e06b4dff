package com.cydero.unity;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cydero.airship.AirshipHelper;
import com.cydero.errors.HockeyAppManager;
import com.cydero.platform.ActivityManager;

/**
 * Application that must be configured in an application tag within a client
 * application's manifest. Suitable for use as-is or as a starting point.
 *
 */
public class CyderoUnityApplication extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();

        String pkgName = getPackageName();
        // Zero means the bool resource is absent; then an error is logged and Airship stays off.
        int airShipResId = getResources().getIdentifier("airshipEnabled", "bool",  pkgName);

        ActivityManager.getInstance().initialize(this);
        if(airShipResId == 0){
            Log.e("CyderoUnityApplication", "Resources from values.xml are missing - the SDK isn't configured properly");
        }
        // Airship starts only when the resource exists and is true.
        if (airShipResId != 0
                && getResources().getBoolean(airShipResId)) {
            // Init the shared instance of airship helper
            AirshipHelper.getSharedInstance().initialize(CyderoUnityApplication.this);
        }
    }

    /**
     * Stores the id first; installation happens now only if an activity is current.
     */
    public static void activateHockeyApp(String hockeyAppId) {
        HockeyAppManager.getInstance().setHockeyAppId(hockeyAppId);
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            HockeyAppManager.getInstance().install(currentActivity);
        }
    }
}
