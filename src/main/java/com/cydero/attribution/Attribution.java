/*
 * Forwards app attribution and analytics events to AdjustHelper and MATHelper behind one shared
 * instance. initialize must succeed first: it checks the Config, sets up both helpers with its
 * tokens and with !isProd as their last argument, opens a private SharedPreferences file, and only
 * then sets isInitialized. Every setter and tracking method apart from setLogger and log logs an
 * error and returns while that flag is false. The preferences hold an app-open counter and the
 * last device token and user ID, so a repeated value is not sent to AdjustHelper again.
 */
package com.cydero.attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Patterns;

import com.mobileapptracker.MATEventItem;
import com.cydero.attribution.adjust.AdjustHelper;
import com.cydero.attribution.mat.MATHelper;
import com.cydero.platform.model.Gender;

import java.util.ArrayList;
import java.util.List;

public class Attribution {

    private static final String MAT_USER_ID_USER_ID = "user_id";
    private static final String MAT_USER_ID_DEVICE_TOKEN = "user_id";

    /**
     * Name of the private preferences file that stores the counter, device token and user ID.
     */
    protected static final String PREFS_NAME =  "CYDERO_ATTRIBUTION_PREF";
    private static final String PREFS_DEVICE_TOKEN = "CYDERO_DEVICE_TOKEN";
    private static final String PREFS_USER_ID = "CYDERO_USER_ID";
    private static final String PREFS_APP_OPEN_TIMES = "CYDERO_APP_OPEN_TIMES";

    private static final String NOT_INITIALIZED_ERROR = "Not initialized. Call Attribution.initialize(Activity) or Attribution.initialize(Activity, Config) to initialize.";
    /**
     * trackAppOpen compares the stored open count against these two values to fire one-off events.
     */
    private static final int SECOND_TIME = 2;
    private static final int TWENTIETH_TIME = 20;

    private static final String TAG = Attribution.class.getSimpleName();

    /**
     * Created lazily by getSharedInstance.
     */
    private static Attribution sharedInstance;

    /**
     * Set only at the end of a successful initialize and never cleared; it gates every tracking
     * call.
     */
    private boolean isInitialized;
    private SharedPreferences settingsSharedPreferences;
    /**
     * Holds the latest token passed to setTitanDeviceToken, even one passed before initialization.
     */
    private String titanDeviceToken;
    private String titanUserId;
    /**
     * Starts as Logger.NONE; setLogger may replace it with null, which log tolerates.
     */
    private Logger logger;

    /**
     * Carries the tokens and keys for both helpers. isValid requires five of them to be non-null,
     * while the revenue, login and level-up tokens may be null.
     */
    public static class Config {
        private String adjustAppToken;
        private String adjustSetPropertiesToken;
        private String adjustSetUserIdToken;
        private String adjustGeneralRevenueToken;
        private String adjustLoginToken;
        private String adjustLevelUpToken;
        private String matAdvertiserId;
        private String matConversionKey;
        private boolean isProd;

        public Config(String adjustAppToken, String adjustSetPropertiesToken, String adjustSetUserIdToken, String adjustGeneralRevenueToken, String adjustLoginToken, String adjustLevelUpToken, String matAdvertiserId, String matConversionKey, boolean isProd) {
            this.adjustAppToken = adjustAppToken;
            this.adjustSetPropertiesToken = adjustSetPropertiesToken;
            this.adjustSetUserIdToken = adjustSetUserIdToken;
            this.adjustGeneralRevenueToken = adjustGeneralRevenueToken;
            this.adjustLoginToken = adjustLoginToken;
            this.adjustLevelUpToken = adjustLevelUpToken;
            this.matAdvertiserId = matAdvertiserId;
            this.matConversionKey = matConversionKey;
            this.isProd = isProd;
        }

        private boolean isValid() {
            return (adjustSetPropertiesToken != null &&
                    adjustSetUserIdToken != null &&
                    adjustAppToken != null &&
                    matAdvertiserId != null &&
                    matConversionKey != null);
        }
    }

    /**
     * Instances normally come from getSharedInstance, which keeps a single shared object.
     */
    protected Attribution() {
        isInitialized = false;
        logger = Logger.NONE;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized Attribution getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Attribution();
        }
        return sharedInstance;
    }

    public void initialize(Application application, Config config) {

        // A second call is ignored along with its Config. Every early return leaves the flag
        // false, so a later call with a valid Config can still initialize.
        if (isInitialized) {
            Log.w(TAG, "SDK already initialized!");
            return;
        }

        if (application == null) {
            Log.e(TAG, "Application is null. SDK not initialized.");
            return;
        }

        if (config == null) {
            Log.e(TAG, "Config is null. SDK not initialized.");
            return;
        }

        if (!config.isValid()) {
            Log.e(TAG, "Config is invalid. SDK not initialized.");
            return;
        }

        AdjustHelper.getSharedInstance().initialize(application,
                config.adjustAppToken,
                config.adjustSetPropertiesToken,
                config.adjustSetUserIdToken,
                config.adjustGeneralRevenueToken,
                config.adjustLoginToken,
                config.adjustLevelUpToken,
                !config.isProd);

        MATHelper.getSharedInstance().initialize(application,
                config.matAdvertiserId,
                config.matConversionKey,
                !config.isProd);

        // Opened only after both helpers are set up; the other methods read it only when the flag
        // is set.
        settingsSharedPreferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        isInitialized = true;
    }

    public void setLogger(Logger attributionLogger) {
        logger = attributionLogger;
    }

    public void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public void trackAppOpen(Activity activity) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }

        // Worked counts: the first open stores 1 and sends only the MAT app open. The second
        // stores 2, marks an existing user and fires the second-open event. The twentieth also
        // fires the twentieth-open event, and later opens only mark an existing user.
        int appOpenTimes = settingsSharedPreferences.getInt(PREFS_APP_OPEN_TIMES, 0);
        appOpenTimes++;

        SharedPreferences.Editor editor = settingsSharedPreferences.edit();
        editor.putInt(PREFS_APP_OPEN_TIMES, appOpenTimes);
        // apply writes asynchronously, and the incremented value is used immediately below.
        editor.apply();

        if (appOpenTimes > 1) {
            MATHelper.getSharedInstance().setExistingUser(true);
        }
        if (appOpenTimes == SECOND_TIME) {
            trackSecondAppOpen();
        }
        if (appOpenTimes == TWENTIETH_TIME) {
            trackTwentiethAppOpen();
        }
        // Sent last, after the existing-user flag and any milestone event.
        MATHelper.getSharedInstance().trackAppOpen(activity);
    }

    public void setTitanDeviceToken(String deviceToken) {

        // Stored before the initialization check, but nothing is sent while uninitialized.
        titanDeviceToken = deviceToken;

        if(!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        // MATHelper receives the token and starts a session on every call, whatever was stored
        // before.
        MATHelper.getSharedInstance().setUserId(deviceToken);
        MATHelper.getSharedInstance().measureSession();

        String deviceTokenInPrefs = settingsSharedPreferences.getString(PREFS_DEVICE_TOKEN, "");
        // Only a token that differs from the stored one is saved and passed to AdjustHelper, so
        // repeating the same token across launches reaches Adjust once.
        if (!deviceTokenInPrefs.equals(titanDeviceToken)) {
            SharedPreferences.Editor editor = settingsSharedPreferences.edit();
            editor.putString(PREFS_DEVICE_TOKEN, titanDeviceToken);
            editor.apply();

            AdjustHelper.getSharedInstance().setTitanDeviceToken(titanDeviceToken);
        }
    }

    public void setTitanDeviceTokenFailed() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        // A MAT session still starts when no device token could be obtained.
        MATHelper.getSharedInstance().measureSession();
    }

    public void setUserId(String userId) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }

        // Unlike the device token, the user ID is stored only after the initialization check.
        titanUserId = userId;

        String userIdInPrefs = settingsSharedPreferences.getString(PREFS_USER_ID, "");
        // As with the device token, AdjustHelper hears about a user ID only when it differs from
        // the stored one.
        if (!userIdInPrefs.equals(titanUserId)) {
            SharedPreferences.Editor editor = settingsSharedPreferences.edit();
            editor.putString(PREFS_USER_ID, titanUserId);
            editor.apply();

            AdjustHelper.getSharedInstance().setUserId(userId);
        }
    }
    
    /**
     * The user profile setters here and below, through both setUserLocation overloads, go only to
     * MATHelper, except setAppVersion, which goes to AdjustHelper.
     */
    public void setUserName(String userName) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserName(userName);
    }

    public void setUserEmail(String userEmail) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        // Addresses that fail Android's email pattern are logged and dropped without reaching
        // MATHelper.
        if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            Log.e(TAG,"Invalid e-mail address: " + userEmail);
            return;
        }

        MATHelper.getSharedInstance().setUserEmail(userEmail);
    }
    
    public void setAppVersion(String appVersion) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        AdjustHelper.getSharedInstance().setAppVersion(appVersion);
    }

    public void setUserGender(Gender userGender) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserGender(userGender);
    }

    public void setUserAge(int userAge) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserAge(userAge);
    }

    public void setUserFacebookId(String userFacebookId) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserFacebookId(userFacebookId);
    }

    public void setUserLocation(double latitude, double longitude) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserLocation(latitude, longitude);
    }

    public void setUserLocation(double latitude, double longitude, double altitude) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().setUserLocation(latitude, longitude, altitude);
    }

    public void trackNewAccountCreated() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventNewAccountCreated();
    }

    public void trackTutorialComplete() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventTutorialComplete();
    }
    
    /**
     * Reached only from trackAppOpen after its own initialization check, so on that path this
     * check always passes.
     */
    private void trackSecondAppOpen() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventAppOpen_02();
    }

    private void trackTwentiethAppOpen() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventAppOpen_20();
    }

    public void trackFacebookInvitation() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventInviteFacebook();
    }

    public void trackSmsInvitation() {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        MATHelper.getSharedInstance().eventInviteSms();
    }

    /**
     * Level-up and login events go only to AdjustHelper.
     */
    public void trackLevelUp(String currentLevel, String newLevel) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        AdjustHelper.getSharedInstance().trackLevelUp(currentLevel, newLevel);
    }

    public void trackLogin(String loginType) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        AdjustHelper.getSharedInstance().trackLogin(loginType);
    }

    public void trackIap(String productName, String prodId, Integer productPrice, String currencyCode) {

        if (!isInitialized) {
            Log.e(TAG, NOT_INITIALIZED_ERROR);
            return;
        }
        
        // price is given in cents
        double amountToTrack = (productPrice / 100.0);

        // A single item with quantity 1, with the full amount passed in both price positions.
        MATEventItem matEvtItem = new MATEventItem(prodId,
                1,
                amountToTrack,
                amountToTrack,
                productName,
                null,
                null,
                null,
                null);

        List<MATEventItem> matEventItems = new ArrayList<>();
        matEventItems.add(matEvtItem);
        // The same amount and currency are reported to both helpers, MATHelper with the item list
        // and AdjustHelper as revenue.
        MATHelper.getSharedInstance().iap(matEventItems, amountToTrack, currencyCode, prodId);
        AdjustHelper.getSharedInstance().trackRevenue(amountToTrack, currencyCode);
    }
}
