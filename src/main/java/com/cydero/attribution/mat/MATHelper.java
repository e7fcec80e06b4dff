/*
 * Forwards attribution calls to the MobileAppTracker SDK from a process-wide singleton. initialize
 * must run before any other method, since it sets the tracker field every other method calls
 * through, and that field stays null until then. User properties are set on the tracker, while
 * milestones and purchases are measured as events named by fixed constants.
 */
package com.cydero.attribution.mat;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.cydero.platform.model.Gender;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.List;

/**
 * Sends Attribution's calls to MobileAppTracker (MAT).
 */
public class MATHelper {
    /**
     * Event names passed to measureEvent; each event method sends exactly one of them.
     */
    private static final String EVENT_NEW_ACCOUNT_CREATED = "registration";
    private static final String EVENT_TUTORIAL_COMPLETE = "tutorial_complete";
    private static final String EVENT_APP_OPEN_02 = "app_open_02";
    private static final String EVENT_APP_OPEN_20 = "app_open_20";
    private static final String EVENT_INVITE_FACEBOOK = "invite_facebook";
    private static final String EVENT_INVITE_SMS = "invite_sms";
    private static final String EVENT_PURCHASE = "purchase";

    private static MATHelper sharedInstance;

    private MobileAppTracker mobileAppTracker;

    public static synchronized MATHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MATHelper();
        }
        return sharedInstance;
    }

    /**
     * init sets up the SDK's shared tracker, and getInstance returns it so later calls can use the
     * stored field.
     */
    public void initialize(Application application, String advertiserId, String conversionKey, boolean debug) {
        MobileAppTracker.init(application, advertiserId, conversionKey);
        mobileAppTracker = MobileAppTracker.getInstance();
        mobileAppTracker.setDebugMode(debug);
    }

    public void setExistingUser(boolean existingUser) {
        mobileAppTracker.setExistingUser(existingUser);
    }

    /**
     * Records what brought the user to the activity, then measures the session.
     */
    public void trackAppOpen(Activity activity) {
        mobileAppTracker.setReferralSources(activity);
        mobileAppTracker.measureSession();
    }

    public void setUserId(String userId) {
        mobileAppTracker.setUserId(userId);
    }

    /**
     * Measures a session without first reading referral sources, unlike trackAppOpen.
     */
    public void measureSession() {
        mobileAppTracker.measureSession();
    }

    public void setUserName(String userName) {
        mobileAppTracker.setUserName(userName);
    }

    public void setUserEmail(String userEmail) {
        mobileAppTracker.setUserEmail(userEmail);
    }

    /**
     * gender must not be null, since its MAT value is read from it before the tracker is called.
     */
    public void setUserGender(Gender gender) {
        mobileAppTracker.setGender(gender.getMatGender());
    }

    public void setUserAge(int age) {
        mobileAppTracker.setAge(age);
    }

    public void setUserFacebookId(String facebookId) {
        mobileAppTracker.setFacebookUserId(facebookId);
    }

    /**
     * Only latitude and longitude are set; the three-argument overload also sets altitude.
     */
    public void setUserLocation(double latitude, double longitude) {
        mobileAppTracker.setLocation(location(latitude, longitude));
    }

    public void setUserLocation(double latitude, double longitude, double altitude) {
        Location location = location(latitude, longitude);
        location.setAltitude(altitude);
        mobileAppTracker.setLocation(location);
    }

    /**
     * The provider name is empty because the location is built by hand rather than taken from a
     * location provider.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public void eventNewAccountCreated() {
        mobileAppTracker.measureEvent(EVENT_NEW_ACCOUNT_CREATED);
    }

    public void eventTutorialComplete() {
        mobileAppTracker.measureEvent(EVENT_TUTORIAL_COMPLETE);
    }

    public void eventAppOpen_02() {
        mobileAppTracker.measureEvent(EVENT_APP_OPEN_02);
    }

    public void eventAppOpen_20() {
        mobileAppTracker.measureEvent(EVENT_APP_OPEN_20);
    }

    public void eventInviteFacebook() {
        mobileAppTracker.measureEvent(EVENT_INVITE_FACEBOOK);
    }

    public void eventInviteSms() {
        mobileAppTracker.measureEvent(EVENT_INVITE_SMS);
    }

    /**
     * Builds one purchase event carrying the items, revenue, currency code and advertiser
     * reference id, and measures it in a single call.
     */
    public void iap(List<MATEventItem> items, double revenue, String currencyCode, String refId) {
        mobileAppTracker.measureEvent(new MATEvent(EVENT_PURCHASE)
                .withEventItems(items)
                .withRevenue(revenue)
                .withCurrencyCode(currencyCode)
                .withAdvertiserRefId(refId));
    }
}
