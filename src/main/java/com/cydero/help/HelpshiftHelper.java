/*
 * Wraps the Helpshift SDK behind one shared object that installs it once, sets the user
 * identifier, and opens the FAQ screen with tags and metadata built from payment total, level,
 * device and app version. Callers must call initialize before showHelp; the device token may be
 * set before or after, since both paths go through setUserId. Custom tags and metadata are stored
 * in memory and read each time help is shown. Unread-notification counts are requested from
 * Helpshift and reach the registered listeners through countHandler.
 */
package com.cydero.help;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.Helpshift;
import com.cydero.analytics.Analytics;
import com.cydero.platform.ActivityManager;
import com.cydero.platform.CyderoPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HelpshiftHelper {

    private static final String TIER_ZERO_TAG = "c0";
    private static final String TIER_ONE_TAG = "c1";
    private static final String TIER_TWO_TAG = "c2";
    private static final String TIER_THREE_TAG = "c3";
    private static final String TIER_FOUR_TAG = "c4";
    private static final String TIER_FIVE_TAG = "c5";
    private static final String TIER_SIX_TAG = "c6";

    private static HelpshiftHelper sharedInstance;

    /**
     * Tier ranges on the payments total: each tag from c1 to c6 covers its lower threshold up to
     * just below the next one, so c3 is 50 to 199 and c6 is 2000 and above.
     */
    private static final Integer TIER_FIVE_THRESHOLD = 2000;
    private static final Integer TIER_FOUR_THRESHOLD = 500;
    private static final Integer TIER_THREE_THRESHOLD = 200;
    private static final Integer TIER_TWO_THRESHOLD = 50;
    private static final Integer TIER_ONE_THRESHOLD = 5;
    private static final Integer TIER_ZERO_THRESHOLD = 0;

    private boolean isInitialized;
    /**
     * Becomes the Helpshift user identifier only once both this token and a successful initialize
     * are present.
     */
    private String titanDeviceToken;

    private Logger logger;

    private List<HelpNotificationCountListener> helpNotifCountListeners;

    /**
     * A set, so adding the same tag twice keeps one copy; case is folded only when help is shown.
     */
    private Set<String> customTags;

    private Map<String, String> customMetaData;

    /**
     * Created on the first call and reused after that; the constructor is public, so other
     * instances with their own state can still be made.
     */
    public static HelpshiftHelper getSharedInstance(){
        if (sharedInstance == null) {
            sharedInstance = new HelpshiftHelper();
        }
        return sharedInstance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * instance has to be constructed on a looper thread. A missing "value" key reads as 0.
     */
    private Handler countHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            Integer count = data.getInt("value");
            // Walks the live list, so adding or removing a listener from inside a callback throws
            // ConcurrentModificationException.
            for(HelpNotificationCountListener listener : HelpshiftHelper.this.helpNotifCountListeners) {
                listener.onHelpNotificationCountReceived(count);
            }
        }
    };

    /**
     * Failed count requests end here and have no effect beyond the base handler.
     */
    private Handler failHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    } ;

    public HelpshiftHelper(){
        isInitialized = false;
        // Defaults to Logger.NONE so log calls never hit null, and setLogger ignores null for the
        // same reason.
        logger = Logger.NONE;
        helpNotifCountListeners = new ArrayList<HelpNotificationCountListener>();

        customTags = new HashSet<String>();
        customMetaData = new HashMap<String, String>();
    }

    public void setLogger(Logger logger){
        if(logger != null){
            this.logger = logger;
        }
    }

    public void initialize(Application application, String apiKey, String domainName, String appId){
        // After one success, later calls do nothing; a failed attempt leaves the flag false, so
        // initialize can be retried.
        if(isInitialized){ return; }
        if(application == null || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domainName) || TextUtils.isEmpty(appId)){
            logger.log("trying to initialize helpshift with invalid data.");
            return;
        }
        try {
            Helpshift.install(application, apiKey, domainName, appId);
        } catch (Exception e) {
            logger.log("Exception while trying to install helpshift: " + e.getLocalizedMessage());
            return;
        }
        isInitialized = true;
        // Applies a token that was set before initialization finished.
        setUserId();
    }

    public void addCustomHelpTag(String helpTag){
        customTags.add(helpTag);
    }

    public void removeCustomHelpTag(String helpTag){
        customTags.remove(helpTag);
    }

    public void addCustomMetaData(String key, String value){
        customMetaData.put(key, value);
    }

    public void removeCustomMetaData(String key){
        customMetaData.remove(key);
    }

    public void setTitanDeviceToken(String token){
        Log.d(this.getClass().getName(), "Titan token set: " + token);
        this.titanDeviceToken = token;
        setUserId();
    }

    private void setUserId(){
        if(titanDeviceToken != null && isInitialized){
            Helpshift.setUserIdentifier(titanDeviceToken);
        }
    }

    public void showHelp(){
        // Returns without showing anything until initialize has succeeded.
        if(!isInitialized){
            logger.log("trying to show help without first initializing Helpshift.");
            return;
        }
        Activity currentActivity =  ActivityManager.getInstance().getCurrentActivity();
        if(currentActivity == null){
            logger.log("trying to show help without a current activity.");
            return;
        }
        try{
            List<String> tags = new ArrayList<String>();
            // Locale.US keeps folding the same on every device, so "VIP" always becomes "vip".
            for(String tag : customTags){
                tags.add(tag.toLowerCase(Locale.US));
            }
            tags.add("android");

            // A null total fails the unboxing in the next comparison; the catch below logs it and
            // no FAQs are shown.
            Integer total = CyderoPlatform.getInstance().getLocalPersistedPaymentsTotal();
            if(total > 0){
                tags.add("payer");
            }

            tags.add(android.os.Build.MANUFACTURER);

            // Example: 150 is below 200 but at least 50, so c3 is added; 3 gets c1; a negative
            // total matches no branch and gets no tier tag.
            if(total >= TIER_FIVE_THRESHOLD){
                tags.add(TIER_SIX_TAG);
            }
           else if(total >= TIER_FOUR_THRESHOLD && total < TIER_FIVE_THRESHOLD){
                tags.add(TIER_FIVE_TAG);
            }
            else if(total >= TIER_THREE_THRESHOLD && total < TIER_FOUR_THRESHOLD){
                tags.add(TIER_FOUR_TAG);
            }
            else if(total >= TIER_TWO_THRESHOLD && total < TIER_THREE_THRESHOLD){
                tags.add(TIER_THREE_TAG);
            }
            else if(total >= TIER_ONE_THRESHOLD && total < TIER_TWO_THRESHOLD){
                tags.add(TIER_TWO_TAG);
            }
            else if(total > TIER_ZERO_THRESHOLD && total < TIER_ONE_THRESHOLD){
                tags.add(TIER_ONE_TAG);
            }
            else if(total == TIER_ZERO_THRESHOLD){
                tags.add(TIER_ZERO_TAG);
            }

            tags.add(currentActivity.getPackageName().toLowerCase(Locale.US));

            // Any exception from the package lookup is caught below, and no FAQs are shown.
            String versionName = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
            String versionCode = String.valueOf(currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionCode);
            tags.add(versionName);
            tags.add(versionCode);

            Map metaData = new HashMap();
            metaData.put("manufacturer", android.os.Build.MANUFACTURER);
            metaData.put("p", total);
            metaData.put("level", CyderoPlatform.getInstance().getLocalPersistedLevel());
            metaData.put("device_token", Analytics.getInstance().getDeviceToken());
            metaData.put("app_version", versionName);
            metaData.put("app_build_number", versionCode);
            //added custom meta data
            Iterator it = metaData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                metaData.put(pairs.getKey(), pairs.getValue());
            }
            // Custom entries are written after the built-in ones, so a custom key such as "level"
            // replaces the platform value.
            it = customMetaData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                metaData.put(pairs.getKey(), pairs.getValue());
            }

            // Written last, so a custom "hs-tags" entry is replaced by the built tag list.
            metaData.put("hs-tags",tags.toArray(new String[tags.size()]));
            Map config = new HashMap();
            config.put("hs-custom-metadata", metaData);

            Helpshift.showFAQs(currentActivity, config);
        }
        catch(Exception e){
            logger.log("Exception while trying to show FAQs: " + e.getLocalizedMessage());
        }
    }

    public void addHelpNotificationCountListener(HelpNotificationCountListener l){
        this.helpNotifCountListeners.add(l);
    }

    public void removeHelpNotificationCountListener(HelpNotificationCountListener l){
        this.helpNotifCountListeners.remove(l);
    }

    public void updateHelpNotificationsCount(){
        // Asynchronous: the count reaches the listeners later through countHandler, and failures
        // go to failHandler.
        Helpshift.getNotificationCount(countHandler, failHandler);
    }
}
