/*
 * Static entry points that let a caller identified by an integer bridgeId build an analytics event
 * in steps. Extras and game transactions are first staged per bridgeId through enqueue and
 * enqueueTransaction; a later track call then removes the staged data for that id and hands it to
 * Tracker with the event's own arguments. Profile setters go through the ProfilePropertiesEditor
 * captured by initializeSDK, so initialization must come before any of them. Bridge ids are
 * independent: staging under one id never affects an event sent with another.
 */
package com.cydero.analytics.titanwrapper;

import android.content.Context;
import android.text.TextUtils;

import com.cydero.analytics.Analytics;
import com.cydero.analytics.ProfilePropertiesEditor;
import com.cydero.analytics.SimpleSettings;
import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.AdEvent;
import com.cydero.analytics.model.AdType;
import com.cydero.analytics.model.BuildType;
import com.cydero.analytics.model.Gender;
import com.cydero.analytics.model.PaymentInfo;
import com.cydero.analytics.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TitanWrapper {
    /**
     * One extras map per bridgeId, holding values of mixed boxed types from the enqueue overloads
     * until a track call removes the whole map.
     */
    private static ConcurrentHashMap<Integer, Map<String, Object>> extraMap;
    /**
     * Transactions staged per bridgeId; only trackGameTransaction consumes them, so other track
     * calls leave them in place.
     */
    private static ConcurrentHashMap<Integer, List<Tracker.Transaction>> transactionListMap;
    /**
     * Assigned only in initializeSDK; until then it is null, and every profile method dereferences
     * it directly.
     */
    private static ProfilePropertiesEditor profileEditor;

    static {
        extraMap = new ConcurrentHashMap<Integer, Map<String, Object>>();
        transactionListMap = new ConcurrentHashMap<Integer, List<Tracker.Transaction>>();
    }

    /**
     * Removing rather than reading means each staged set is attached to exactly one event. A
     * second track call with the same id gets null unless new extras were enqueued in between.
     */
    @Nullable private static Map<String, Object> flushExtras(int bridgeId) {
        return extraMap.remove(bridgeId);
    }

    @Nullable private static List<Tracker.Transaction> flushGameTransactions(int bridgeId) {
        return transactionListMap.remove(bridgeId);
    }

    /**
     * Creates an empty map on first use of an id and returns the live map, so enqueue writes
     * straight into the staged state.
     */
    @NotNull private static Map<String, Object> getMap(int bridgeId) {
        if (!extraMap.containsKey(bridgeId))
            extraMap.put(bridgeId, new HashMap<String, Object>());
        return extraMap.get(bridgeId);
    }

    /**
     * Same lazy creation as getMap, but for the per-id transaction list.
     */
    @NotNull private static List<Tracker.Transaction> getTransactionList(int bridgeId) {
        if (!transactionListMap.containsKey(bridgeId))
            transactionListMap.put(bridgeId, new ArrayList<Tracker.Transaction>());
        return transactionListMap.get(bridgeId);
    }

    /**
     * A repeated key replaces the earlier value for that bridgeId. The primitive overloads below
     * store boxed Integer, Long, Double, Character or Boolean values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, String v) {
        getMap(bridgeId).put(k, v);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, int v) {
        getMap(bridgeId).put(k, v);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, long v) {
        getMap(bridgeId).put(k, v);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, double v) {
        getMap(bridgeId).put(k, v);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, char v) {
        getMap(bridgeId).put(k, v);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enqueue(int bridgeId, String k, boolean v) {
        getMap(bridgeId).put(k, v);
    }

    /**
     * Transactions are appended in call order, and duplicates are kept as separate entries.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void enqueueTransaction(int bridgeId, String name, int quantity, int balance) {
        getTransactionList(bridgeId).add(new Tracker.Transaction(name, quantity, balance));
    }

    /**
     * buildType is an index into BuildType.values(), so 0 picks the first declared constant, and
     * an index outside the array throws ArrayIndexOutOfBoundsException before initialize runs.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void initializeSDK(Context context, String apiKey, int buildType, boolean trackInstall,
                                     boolean allowSysEventsAsCustomEvents) {
        Analytics.initialize(context, new SimpleSettings(context, apiKey)
                .withInstallTracking(trackInstall)
                .withSysAsCustomEvents(allowSysEventsAsCustomEvents)
                .withBuildType(BuildType.values()[buildType]));
        // Taken from the instance just initialized; calling initializeSDK again replaces the
        // stored editor.
        profileEditor = Analytics.getInstance().getProfilePropertiesEditor();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void initializeSDK(Context context, String apiKey, boolean trackInstall,
                                     boolean allowSysEventsAsCustomEvents) {
        // Passes isDebug as false, which selects BuildType.PRODUCTION in the overload below.
        initializeSDK(context, apiKey, trackInstall, allowSysEventsAsCustomEvents, false);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void initializeSDK(Context context, String apiKey, boolean trackInstall,
                                     boolean allowSysEventsAsCustomEvents, boolean isDebug) {
        // Unlike the index-based overload, only DEBUG or PRODUCTION can be chosen here.
        Analytics.initialize(context, new SimpleSettings(context, apiKey)
                .withInstallTracking(trackInstall)
                .withSysAsCustomEvents(allowSysEventsAsCustomEvents)
                .withBuildType(isDebug ? BuildType.DEBUG : BuildType.PRODUCTION));
        profileEditor = Analytics.getInstance().getProfilePropertiesEditor();
    }


    /**
     * Staged extras for the id go with the A/B test event and are cleared from extraMap in the
     * same step.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackAbTest(int bridgeId, String testName, String variant) {
        Tracker.trackAbTest(testName, variant, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackAppOpen(int bridgeId, String level) {
        Tracker.trackAppOpen(level, flushExtras(bridgeId));
    }

    /**
     * duration, step and the two flags are passed through unchanged; only the extras come from
     * staged state.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackFirstTimeExperienceFlow(int bridgeId, int step, boolean complete, boolean skipped, int duration) {
        Tracker.trackFirstTimeExperienceFlow(step, complete, skipped, duration, flushExtras(bridgeId));
    }

    /**
     * The flat arguments are folded into a PaymentInfo builder chain; note that special takes
     * specialId first and the special name second.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackPayment(int bridgeId, boolean success, String error, int amountLocal, int amountUs, String localCurrencyName, String special, String specialId, String storeSku, String gameSku, String paymentId) {
        PaymentInfo paymentInfo = new PaymentInfo()
                .success(success)
                .error(error)
                .amountLocal(amountLocal).amountUS(amountUs)
                .localCurrencyType(localCurrencyName)
                .special(specialId, special)
                .storeSku(storeSku)
                .gameSku(gameSku)
                .paymentId(paymentId);
        Tracker.trackPayment(paymentInfo, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackGameTransaction(int bridgeId, String transactionType, @Nullable String context, @Nullable String id) {
        // Consumes both staged transactions and staged extras for the id; either argument is null
        // when nothing was staged for it.
        Tracker.trackGameTransaction(transactionType, context, id, flushGameTransactions(bridgeId), flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackLevelUp(int bridgeId, String previousLevel, String level) {
        Tracker.trackLevelUp(previousLevel, level, flushExtras(bridgeId));
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value reports a successful
     * registration. Any other error text sends a failure event that drops isNew.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackRegistration(int bridgeId, @Nullable String email, String type, String error, boolean isNew) {
        if (TextUtils.isEmpty(error))
            Tracker.trackRegistration(email, type, isNew, flushExtras(bridgeId));
        else
            Tracker.trackRegistrationFailure(email, type, error, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackViral(int bridgeId, String type) {
        Tracker.trackViral(type, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackPromo(int bridgeId, String action, String type, String promoId) {
        Tracker.trackPromo(action, type, promoId, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackAchievement(int bridgeId, String achievementId, String title, @Nullable String system) {
        Tracker.trackAchievement(achievementId, title, system, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void trackConnect(int bridgeId, String connection, @Nullable String firstName, @Nullable String lastName, int genderValue, int birthYear, int birthMonth, int birthDay, String id, String email) {
        // The integer is converted through Gender.forValue before tracking. Email and id reach
        // Tracker in reverse order from this method's parameters.
        Gender gender = Gender.forValue(genderValue);
        Tracker.trackConnect(connection, firstName, lastName, gender, birthYear, birthMonth, birthDay, email, id, flushExtras(bridgeId));
    }

    /**
     * Java evaluates the arguments left to right, so a bad adEvent or adType index throws before
     * flushExtras runs. The extras then stay staged for the next track call with this id. The
     * catch logs only the exception message and also absorbs any exception thrown inside
     * Tracker.trackAd.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackAd(int bridgeId, int adEvent, boolean isBackfill, String adFailureReason, String adNetwork, int adType) {
        try {
            Tracker.trackAd(AdEvent.values()[adEvent], isBackfill, adFailureReason, adNetwork, AdType.values()[adType], flushExtras(bridgeId));
        } catch (Exception ex) {
            LogUtils.log(ex.getMessage());
        }
    }

    /**
     * Same argument order as trackAd but without the try block, so a bad enum index throws to the
     * caller and leaves this id's extras staged.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackAdController(int bridgeId, int adEvent, String adFailureReason, String adNetwork, int adType) {
        Tracker.trackAdController(AdEvent.values()[adEvent], adFailureReason, adNetwork, AdType.values()[adType], flushExtras(bridgeId));
    }

    /**
     * The caller-chosen name is passed through as the event name, with the staged extras as its
     * properties.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void trackCustomEvent(int bridgeId, String eventName) {
        Tracker.track(eventName, flushExtras(bridgeId));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileAge(int age) {
        profileEditor.setAge(age);
    }

    /**
     * Age is cleared by writing 0 instead of null, unlike the other remove methods.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileAge() {
        profileEditor.setAge(0);
    }

    /**
     * Converts the integer through Gender.forValue, the same mapping trackConnect uses.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileGender(int genderValue) {
        Gender gender = Gender.forValue(genderValue);
        profileEditor.setGender(gender);
    }

    /**
     * Passing null to the setter is how every remove method below clears a profile field.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileGender() {
        profileEditor.setGender(null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileUserId(String id) {
        profileEditor.setUserId(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileUserId() {
        profileEditor.setUserId(null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileFacebookId(String id) {
        profileEditor.setFacebookId(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileFacebookId() {
        profileEditor.setFacebookId(null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfilePushToken(String pushToken) {
        profileEditor.setPushToken(pushToken);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfilePushToken() {
        profileEditor.setPushToken(null);
    }

    /**
     * The primitive double is boxed on the way in, while removeProfileLat passes null to the same
     * setter.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileLat(double lat) {
        profileEditor.setLat(lat);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileLat() { profileEditor.setLat(null); }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileLng(double lng) {
        profileEditor.setLng(lng);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileLng() { profileEditor.setLng(null); }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileStore(String store) {
        profileEditor.setStore(store);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileStore() {
        profileEditor.setStore(null);
    }

    /**
     * These overloads forward the value unchanged; the boxed Double, Boolean and Long versions can
     * therefore pass a null value.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileCustomProperty(String name, String value) {
        profileEditor.setCustomProperty(name, value);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileCustomProperty(String name, Double value) {
        profileEditor.setCustomProperty(name, value);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileCustomProperty(String name, Boolean value) {
        profileEditor.setCustomProperty(name, value);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setProfileCustomProperty(String name, Long value) {
        profileEditor.setCustomProperty(name, value);
    }

    /**
     * The cast gives the null the static type String, so the call binds to the same
     * setCustomProperty signature a String value uses.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void removeProfileCustomProperty(String name) {
        profileEditor.setCustomProperty(name, (String)null);
    }

    /**
     * Reads straight from the Analytics instance rather than the stored editor, and may return
     * null.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Nullable public static String getDeviceToken() {
        return Analytics.getInstance().getDeviceToken();
    }
}
