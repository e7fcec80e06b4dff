/*
 * Unity player activity that reads optional nanigans_* resources on creation to set up
 * NanigansManager, sends any intent URI to the Unity object CyderoPlatform, and clears
 * notifications on each resume. Static helpers register for push delivery. GCM reuses a
 * registration ID cached in shared preferences only while the app versionCode matches, and
 * otherwise registers on a background thread. ADM is used only when its class is on the classpath.
 * Most state is static and so is shared across activity instances, and registerWithGcm needs
 * onCreate to have run first so that prefsRepo exists.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cydero.platform.ActivityManager;
import com.cydero.platform.SharedPrefsAppDataRepository;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;

/**
 * Activity that adds Unity and Cydero integration pieces. May be overridden by clients
 * provided that appropriate methods fire at the appropriate times, or for small
 * customizations.
 *
 */
public class CyderoUnityActivity extends UnityPlayerActivity {
    
    private static final String logTag = "CyderoUnityActivity";

    /**
     * Set to the last instance to finish onCreate; it is static so other code can reach the live
     * activity.
     */
    public static CyderoUnityActivity activity;
    
    /**
     * Last non-null user ID handed to NanigansManager; being static, it outlives activity
     * recreation and suppresses repeat calls with the same ID.
     */
    private static String userId;
    
    /**
     * Makes trackAppLaunch fire at most once per process, on the first user ID that is accepted.
     */
    private static boolean hasTrackedLaunch = false;

    /**
     * True only when a non-null nanigans_fbid string resource was found; it gates setUserId and
     * the cleanup in onDestroy.
     */
    private boolean isUsingNanigans;

    private static GoogleCloudMessaging gcm;
    private static String gcmSenderId;
    /**
     * Cached registration ID; once it is non-null, registerWithGcm returns immediately.
     */
    private static String gcmRegId;

    private static ADM adm;
    private static boolean admLibAvailable;
    /**
     * Memoizes the classpath probe in isAdmAvailable so that Class.forName runs only once.
     */
    private static boolean checkedAdm;

    private static SharedPrefsAppDataRepository prefsRepo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent and before any static push registration can use it; it is
        // replaced on every onCreate.
        prefsRepo = new SharedPrefsAppDataRepository(this, logTag);
        handleIntent(getIntent());
        
        String packageName = getPackageName();
        Context appContext = getApplicationContext();
        Resources res = appContext.getResources();

        // if we're using Nanigans
        int resId = res.getIdentifier ("nanigans_fbid", "string", packageName);
        // getIdentifier returns 0 for an absent resource, so without nanigans_fbid all Nanigans
        // setup is skipped and isUsingNanigans stays false.
        if (resId != 0) {
            // build out the nanigans app id and initialize it
            String fbid = res.getString(resId);
            if(fbid != null){
                // The numeric ID and the debug flag are looked up by name, and only after the fbid
                // string was found.
                int nanid = res.getInteger(res.getIdentifier("nanigans_id", "integer", packageName));
                boolean debugMode = res.getBoolean(res.getIdentifier("nanigans_debug", "bool", packageName));
                if(fbid == null || nanid == 0){
                    Log.e(logTag, "Nanigans configuration values were not found! " +
                            "Nanigans will not work report correctly this build!");
                }
                if (debugMode)
                    {
                     Log.d(logTag, "Nanigans configured for DEBUG");
                         NanigansManager.setDebug(true);
                    }
                else {
                	 Log.d(logTag, "Nanigans configured for PRODUCTION");
                    }
                	
                NanigansManager.activityCreate(appContext, fbid, nanid);
                isUsingNanigans = true;
            }
        }
        
        // Keep a reference to the current active activity
        activity = this;
    }

    @Override
    protected void onResume(){
        super.onResume();

        //clear all notifications on start.
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, each time the activity returns to the
        // foreground.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(isUsingNanigans) {
            // Pairs with the activityCreate call, which onCreate makes only when configuration was
            // found.
            NanigansManager.destroy();
        }
    }

    public void setUserId(String userId) {
        // Ignores null, the ID already stored, and all calls when NanigansManager was not set up.
        // For example, setUserId("a") twice forwards once, and a later "b" updates the ID without
        // tracking another launch.
        if(isUsingNanigans && userId != null && !userId.equals(CyderoUnityActivity.userId)){
            CyderoUnityActivity.userId = userId;
            NanigansManager.setUserId(userId);
            if(!hasTrackedLaunch){
                NanigansManager.trackAppLaunch(userId);
                hasTrackedLaunch = true;
            }
        }
    }
    
    public void trackNanigansEvent(String typeName, String eventName, String val){
        // Passes the stored static userId, which is null until setUserId has accepted one.
        NanigansManager.trackNanigansEvent(typeName, eventName, val, userId);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        // URIs in intents that reach an already-running activity are delivered the same way as the
        // launch intent is in onCreate.
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent){
        try {
            // Only intents with a data URI are forwarded, as its string form, to
            // HandleNativeOpenUrl; any exception is logged and swallowed so a bad intent cannot
            // break startup.
            Uri data = intent.getData();
            if (data != null) {
                // send a message like:
                // UnitySendMessage("CyderoPlatform", "HandleNativeOpenUrl", "http://apple.com")
                UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeOpenUrl", data.toString());
            }
        } catch (Exception ex) {
            Log.w(logTag, "Failed to send intent url to Unity", ex);
        }
    }

    public static void setGcmSenderId(String id) {
        gcmSenderId = id;
        // Setting the sender ID starts registration right away; that call does nothing if an ID is
        // already held or there is no current activity.
        registerWithGcm();
    }

    public static String getGcmRegId() {
        return gcmRegId;
    }

    public static void registerWithGcm() {
        final Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        // Once an ID is known this exits early, keeping one registration per process; without a
        // sender ID or a current activity there is nothing to register with.
        if (gcmRegId != null || gcmSenderId == null || currentActivity == null) {
            return;
        }

        final int appVersion = getAppVersion(ActivityManager.getInstance().getCurrentActivity());
        // A cached ID is kept only if it was stored under the same versionCode; for example,
        // stored version 3 against current 4 clears it and forces a fresh registration. A cached
        // ID with no stored version is kept.
        gcmRegId = prefsRepo.get("GCM_REG_ID");
        if (gcmRegId != null) {
            Integer regVersion = prefsRepo.getInt("GCM_REG_VERSION");
            if (regVersion != null) {
                // we're only good if we registered the same version
                if (appVersion != regVersion) {
                    gcmRegId = null;
                }
            }
        }


        // if we don't have a valid regId, we need to register.
        if (gcmRegId == null) {
            // register blocks the invoking thread, so it must happen off of the UI thread
            new AsyncTask<Void,Void,String>(){
                // Runs off the UI thread. On success the ID and the current version are persisted,
                // so the next launch of the same build skips registration; an IOException leaves
                // gcmRegId null so a later call retries.
                @Override
                protected String doInBackground(Void... params) {
                    String msg = "";
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(currentActivity);
                        }
                        gcmRegId = gcm.register(gcmSenderId);

                        if (gcmRegId != null) {
                            prefsRepo.set("GCM_REG_ID", gcmRegId);
                            prefsRepo.set("GCM_REG_VERSION", appVersion);
                        }
                    } catch (IOException ex) {
                        Log.w(logTag, "Error registering with GCM: " + ex.getMessage());
                    }
                    return msg;
                }

            }.execute(null,null,null);

        }
    }

    public static boolean isAdmAvailable() {
        // The result is computed once; later calls return the cached flag.
        if (checkedAdm) {
            return admLibAvailable;
        }
        try {
            // Probes by name, so the result reflects whether the ADM library is present on the
            // runtime classpath.
            Class.forName("com.amazon.device.messaging.ADM");
            admLibAvailable = true;
        } catch (ClassNotFoundException e) {
            admLibAvailable = false;
        }
        checkedAdm = true;
        return admLibAvailable;
    }

    public static void registerWithAdm() {
        if (!isAdmAvailable()) {
            return;
        }

        final Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        // The ADM client is created once, bound to whichever activity is current at the first
        // call.
        if (adm == null) {
            adm = new ADM(currentActivity);
        }
        // Registration starts only when no ID exists yet; startRegister does not return the ID, so
        // getAdmRegId may still return null right after this.
        if (adm.getRegistrationId() == null) {
            adm.startRegister();
        }
    }

    @Nullable
    public static String getAdmRegId() {
        // Returns null when ADM is absent or when registerWithAdm has not yet created the client.
        if (isAdmAvailable() && adm != null) {
            return adm.getRegistrationId();
        }
        return null;
    }
    
    /**
     * Gives this package's versionCode, which ties a cached GCM ID to a build; a
     * NameNotFoundException is rethrown as a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

}
