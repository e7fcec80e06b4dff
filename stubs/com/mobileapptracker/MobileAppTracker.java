package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

/**
 * Stand-in for MobileAppTracker, an ad attribution service that can't be had here: each call is
 * logged under the tag "MAT" instead of being measured.
 */
public class MobileAppTracker {
    private static final String TAG = "MAT";

    private static MobileAppTracker instance;

    private final String advertiserId;

    private MobileAppTracker(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId);
        log("init", advertiserId);
        return instance;
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
        log("setDebugMode", debug);
    }

    public void setExistingUser(boolean existingUser) {
        log("setExistingUser", existingUser);
    }

    public void setReferralSources(Activity activity) {
        log("setReferralSources", activity.getClass().getName());
    }

    public void measureSession() {
        log("measureSession", advertiserId);
    }

    public void setUserId(String userId) {
        log("setUserId", userId);
    }

    public void setUserName(String userName) {
        log("setUserName", userName);
    }

    public void setUserEmail(String userEmail) {
        log("setUserEmail", userEmail);
    }

    public void setGender(int gender) {
        log("setGender", gender);
    }

    public void setAge(int age) {
        log("setAge", age);
    }

    public void setFacebookUserId(String facebookUserId) {
        log("setFacebookUserId", facebookUserId);
    }

    public void setLocation(Location location) {
        log("setLocation", location.getLatitude() + "," + location.getLongitude()
                + (location.hasAltitude() ? "," + location.getAltitude() : ""));
    }

    public void measureEvent(String eventName) {
        log("measureEvent", eventName);
    }

    public void measureEvent(MATEvent event) {
        StringBuilder items = new StringBuilder();
        for (MATEventItem item : event.eventItems) {
            items.append(' ').append(item.itemname).append(" x").append(item.quantity)
                    .append(" @").append(item.unitPrice).append(" (").append(item.attribute_sub1).append(')');
        }
        log("measureEvent", event.eventName + " " + event.revenue + " " + event.currencyCode
                + " ref " + event.advertiserRefId + " items" + items);
    }

    private static void log(String method, Object value) {
        Log.i(TAG, method + "(" + value + ")");
    }
}
