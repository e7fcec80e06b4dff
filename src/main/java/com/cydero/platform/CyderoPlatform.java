/*
 * Acts as one entry point, got through getInstance, over analytics (Analytics and Tracker),
 * attribution, Leanplum experiments, Helpshift support, HockeyApp, Airship push tags and local
 * notifications. initialize must run first: it creates a shared-preferences store and a
 * java.util.logging logger, decodes the config, then sets up each module in turn, skipping
 * Leanplum and HockeyApp when their keys are absent. Most tracking and profile methods first hand
 * the data to Tracker or the analytics profile editor, then mirror it to Attribution and, only
 * while isLeanplumActive is true, to Leanplum. A few values persist across launches in shared
 * preferences: the last level, a running total of successful payments in US cents, and whether the
 * install event was sent. Every module's logger adapter writes into the one shared logger, whose
 * handlers callers can add or remove.
 */
package com.cydero.platform;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.helpshift.Helpshift;
import com.leanplum.Leanplum;
import com.cydero.airship.AirshipHelper;
import com.cydero.analytics.Analytics;
import com.cydero.analytics.ProfilePropertiesEditor;
import com.cydero.analytics.SimpleSettings;
import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.BuildType;
import com.cydero.analytics.model.PartialDateInfo;
import com.cydero.analytics.model.PaymentInfo;
import com.cydero.analytics.model.Transactions;
import com.cydero.analytics.util.PrimitiveDictionary;
import com.cydero.attribution.Attribution;
import com.cydero.errors.HockeyAppManager;
import com.cydero.experiments.ExperimentService;
import com.cydero.help.HelpNotificationCountListener;
import com.cydero.help.HelpshiftHelper;
import com.cydero.notifications.LocalNotificationManager;
import com.cydero.platform.model.AdEvent;
import com.cydero.platform.model.AdFailureReason;
import com.cydero.platform.model.AdType;
import com.cydero.platform.model.GameTransaction;
import com.cydero.platform.model.Gender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * This class centralizes the initialization and functionalities of each module utilized
 * on this platform: {@link Leanplum}, {@link Tracker}
 */
public class CyderoPlatform {

    /**
     * Android log tag for the messages written when the config can't be decoded or lacks a Titan
     * key.
     */
    private static final String TAG = CyderoPlatform.class.getSimpleName();

    /**
     * Key of the running total, in US cents, of successful payments; it reads as 0 until the first
     * successful payment is stored.
     */
    private static final String PERSIST_KEY_PAY_TOTAL = "P_TOTAL";
    /**
     * Key of the last level given to trackLevelUp; trackLevelUp reads it as the previous level,
     * and trackAppOpen sends it as the current level.
     */
    private static final String PERSIST_KEY_LEVEL = "PERSISTED_LEVEL";
    /**
     * Key of a boolean that initializeTitan stores once it has sent the install event, so the
     * event goes out at most once per preferences file.
     */
    private static final String PERSIST_KEY_INSTALL_TRACKED = "IS_INSTALL_TRACKED";
    /**
     * Name of the shared-preferences file behind every persisted value in this class.
     */
    private static final String sharedPrefsName = "APP_PREF";

    /**
     * True only after a config decoded and held a non-empty Titan key; while it is false, a later
     * initialize call runs the whole setup again.
     */
    private boolean isInitialized = false;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static CyderoPlatform instance = null;
    /**
     * Gates every Leanplum call in this class; it is set only when the config's app id, prod key
     * and dev key are all non-empty.
     */
    private boolean isLeanplumActive;
    /**
     * Set once a non-empty HockeyApp id has been handed to HockeyAppManager during initialize.
     */
    private boolean isHockeyAppActive;
    /**
     * Created in initialize; the analytics, attribution and help logger adapters all write to it
     * at Level.ALL, so it stays null and unusable until initialize has run.
     */
    private Logger logger;
    /**
     * Taken from Analytics in initializeTitan and stays null until then, so every setProfile and
     * removeProfile method needs an initialize that got past the Titan key check.
     */
    private ProfilePropertiesEditor profileEditor;
    /**
     * Built in initialize before the config is decoded, so the persisted-value methods work even
     * when decoding fails or the Titan key is missing.
     */
    private SharedPrefsAppDataRepository sharedPrefsAppDataRepository;

    /**
     * Callback shape shared by experiment-value updates and content-downloaded notifications; both
     * are registered with ExperimentService below.
     */
    public interface ExperimentValuesListener {
        void onExperimentValuesUpdated();
    }

    public interface OnPromoShownListener {
        void onPromoShown();
    }

    /**
     * Creates the instance on the first call; later calls return that same object, so all state
     * below is shared across callers.
     */
    public static CyderoPlatform getInstance() {
        if (instance == null) {
            instance = new CyderoPlatform();
        }
        return instance;
    }

    /**
     * @param application        Application.
     * @param encodedJson        the encoded config JSON string.
     * @param isProd             TRUE if production, FALSE otherwise
     * @param variableDefinitions A map defining each Leanplum variable and its default value.
     *                            Example:<br><br>
     *                            {@code<br>
     *                            Map<String, String> vars = new HashMap<>();<br>
     *                            vars.put("test-var", "default-val");<br>
     *                            vars.put("test-var-2", "default-val");<br>
     *                            CyderoPlatform.getInstance().initialize(application, json, isProd, vars);<br>
     *                            }
     */
    public void initialize(Application application, String encodedJson, boolean isProd,
                           Map<String, String> variableDefinitions) {
        // Flattens the map into name, value pairs in the map's iteration order, e.g.
        // {"a":"x","b":"y"} becomes ["a","x","b","y"]; the array is twice the entry count, so its
        // length is always even. The map itself must be non-null because size() is called on it.
        String[] variableDefinitionsArray = new String[variableDefinitions.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry: variableDefinitions.entrySet()) {
            variableDefinitionsArray[i++] = entry.getKey();
            variableDefinitionsArray[i++] = entry.getValue();
        }

        // Null keys or values are copied into the array as they are; the varargs overload then
        // rejects them with an IllegalArgumentException.
        initialize(application, encodedJson, isProd, variableDefinitionsArray);
    }

    /**
     * @param application        Application.
     * @param encodedJson        the encoded config JSON string.
     * @param isProd             TRUE if production, FALSE otherwise
     * @param variableDefinitions The Leanplum variables, given as pairs: each variable name is
     *                           followed by its default value.
     *                           Example:<br><br>
     *                           {@code<br>
     *                            CyderoPlatform.getInstance().initialize(application, json, isProd,
     *                            "test-var", "default-val", "test-var-2", "default-val");<br>
     *                           }<br>
     *
     *                           Can be null if you have no variables.
     */
    public void initialize(Application application, String encodedJson, boolean isProd,
                           String... variableDefinitions) {
        // After a successful run this whole body is skipped, so the config and variables of any
        // later call are ignored.
        if (!isInitialized) {
            // Initialize
            ActivityManager.getInstance().initialize(application);
            try {
                // Probes for the Leanplum class so ExperimentService's application hook runs only
                // when that library is on the classpath; without it the exception is swallowed and
                // setup goes on.
                Class.forName("com.leanplum.Leanplum");
                ExperimentService.getInstance().onApplicationCreate(application);
            } catch (ClassNotFoundException e) {
                // Leanplum is not present
            }
            if (variableDefinitions != null) {
                // The array must hold whole name, value pairs: an odd length, such as three
                // strings, throws here, before the preferences store, the logger or any module is
                // created.
                if (variableDefinitions.length % 2 != 0)
                    throw new IllegalArgumentException("The variableDefinitions argument must " +
                            "either be null if you have no variables, or a set of pairs of " +
                            "strings, where each pair is a variable name followed by its default " +
                            "value.");
                // Every name and every value must be non-null; the first null found throws.
                for (String s : variableDefinitions) {
                    if (s == null) {
                        throw new IllegalArgumentException("None of the variable names or values " +
                                "specified in the variableDefinitions argument may be null");
                    }
                }
            }

            sharedPrefsAppDataRepository =
                    new SharedPrefsAppDataRepository(application, sharedPrefsName);

            // java.util.logging hands back the same named Logger while this field holds it, so a
            // repeated initialize adds handlers to that same object.
            this.logger = Logger.getLogger(CyderoPlatform.class.getName());
            try {
                // The file handler uses a relative path; if it can't be opened, the IOException is
                // ignored and the logger carries on without a file.
                FileHandler fileHandler = new FileHandler("./scopelyplatform.log");
                fileHandler.setLevel(Level.ALL);
                this.logger.addHandler(fileHandler);
            } catch (IOException e) {
            }
            // ALL is needed because the module adapters log at Level.ALL, the lowest level; any
            // higher logger level would drop every one of their messages.
            this.logger.setLevel(Level.ALL);

            // On a JSONException apiConfig stays null. Nothing after this is configured and
            // isInitialized stays false.
            ApiConfig apiConfig = null;
            try {
                apiConfig = ApiConfig.decodeApiConfig(encodedJson);
            } catch (JSONException e) {
                Log.d(TAG, "Config could not be decoded. SDK not initialized");
            }

            // Read config
            if (apiConfig != null) {
                // Set true before the Titan key check, which resets it; once that check passes it
                // stays true even if a module setup below throws.
                isInitialized = true;

                // A null or empty Titan key returns here, before Titan, attribution, Leanplum,
                // Helpshift or HockeyApp are touched; the store and logger created above remain.
                if (apiConfig.getTitanKey() == null || apiConfig.getTitanKey().isEmpty()) {
                    isInitialized = false;
                    Log.d(TAG, "Titan Key not present. SDK not initialized");
                    return;
                }

                // Initialize Titan
                initializeTitan(application, apiConfig.getTitanKey(), isProd);

                // Initialize Attribution
                initializeAttribution(application, apiConfig.getAdjustAndroidAppToken(),
                        apiConfig.getAdjustAndroidSetPropsToken(),
                        apiConfig.getAdjustAndroidSetUserIdToken(),
                        apiConfig.getAdjustGeneralRevenueToken(),
                        apiConfig.getAdjustLoginToken(),
                        apiConfig.getAdjustLevelUpToken(),
                        apiConfig.getMatAdvertiserId(), apiConfig.getMatConversionKey(), isProd);

                // Initialize Leanplum
                if (apiConfig.getLeanplumAppId() != null && !apiConfig.getLeanplumAppId().isEmpty()
                        && apiConfig.getLeanplumProdKey() != null && !apiConfig.getLeanplumProdKey().isEmpty()
                        && apiConfig.getLeanplumDevKey() != null && !apiConfig.getLeanplumDevKey().isEmpty()) {
                    // All three Leanplum values must be non-empty to get here; the GCM sender id
                    // has no check and may be null. When this branch is skipped, isLeanplumActive
                    // stays false and every Leanplum call in this class is silent.
                    isLeanplumActive = true;

                    String leanplumAppId = apiConfig.getLeanplumAppId();
                    String leanplumDevKey = apiConfig.getLeanplumDevKey();
                    String leanplumProdKey = apiConfig.getLeanplumProdKey();
                    String gcmSenderId = apiConfig.getLeanplumGcmSenderId();
                    // variableDefinitions may still be null here; it reaches ExperimentService
                    // unchanged.
                    initializeExperimentService(leanplumAppId, leanplumDevKey, leanplumProdKey,
                            gcmSenderId, isProd, variableDefinitions);
                }

                // Initialize HelpShift
                initializeHelpshift(application, apiConfig.getHelpshiftApiKey(),
                        apiConfig.getHelpshiftDomain(), apiConfig.getHelpshiftAppId());

                // Initialize HockeyApp
                if (apiConfig.getHockeyAppId() != null && !apiConfig.getHockeyAppId().isEmpty()) {
                    // HockeyApp needs only a non-empty id; the flag is set after the id has been
                    // passed on.
                    initializeHockeyApp(application, apiConfig.getHockeyAppId());
                    isHockeyAppActive = true;
                }
            }
        }
    }

    /**
     * Reflects the config of the last initialize that got past the Titan key check; false before
     * any such call.
     */
    public boolean isLeanplumActive() {
        return isLeanplumActive;
    }

    public boolean isHockeyAppActive() {
        return isHockeyAppActive;
    }

    // Persistent Data
    public void setPersistedValue(String key, String value) {
        // These accessors need the repository created in initialize; the string and int setters
        // share one key space, so using both on one key is up to the caller.
        sharedPrefsAppDataRepository.set(key, value);
    }

    public void setPersistedValue(String key, int value) {
        sharedPrefsAppDataRepository.set(key, value);
    }

    public String getPersistedValue(String key) {
        return sharedPrefsAppDataRepository.get(key);
    }

    /**
     * A missing value reads as 0, which is what lets the payment total start from nothing.
     */
    public int getPersistedIntValue(String key) {
        Integer value = sharedPrefsAppDataRepository.getInt(key);
        return (value == null) ? 0 : value;
    }

    public int getLocalPersistedPaymentsTotal() {
        return getPersistedIntValue(PERSIST_KEY_PAY_TOTAL);
    }

    /**
     * Returns null when trackLevelUp has never run, whereas trackAppOpen and trackLevelUp turn
     * that case into "".
     */
    public String getLocalPersistedLevel() {
        return sharedPrefsAppDataRepository.get(PERSIST_KEY_LEVEL);
    }

    // Private Initializers

    private void initializeTitan(Application application, String titanKey, boolean isProd) {
        // Adapter from the analytics module's logger to the shared logger: exceptions are reduced
        // to their message, and visible logs are logged like any other message.
        com.cydero.analytics.Logger titanLogger =
                new com.cydero.analytics.Logger() {

                    @Override
                    public void log(String message) {
                        // A record at Level.ALL passes only because both the logger and each added
                        // handler are set to ALL.
                        logger.log(Level.ALL, message);
                    }


                    @Override
                    public void logException(Throwable e) {
                        log(e.getMessage());
                    }

                    @Override
                    public void visibleLog(String message) {
                        log(message);
                    }
                };

        // isProd picks BuildType.PRODUCTION, otherwise DEBUG; install tracking and system events
        // as custom events are switched on.
        SimpleSettings settings = new SimpleSettings(application, titanKey)
                .withLogger(titanLogger)
                .withInstallTracking(true)
                .withSysAsCustomEvents(true)
                .withBuildType(isProd ? BuildType.PRODUCTION : BuildType.DEBUG);

        Analytics.initialize(application, settings);
        // Must follow Analytics.initialize; this editor is what every profile setter and remover
        // in this class writes to.
        profileEditor = Analytics.getInstance().getProfilePropertiesEditor();

        // The wrapper type matters: null means the flag was never stored, as on a first launch.
        Boolean installTracked =
                sharedPrefsAppDataRepository.getBoolean(PERSIST_KEY_INSTALL_TRACKED);

        // Sends the install event when the flag is missing or false, then stores true. Example:
        // first launch reads null, tracks, stores true; the next launch reads true and skips. The
        // event goes out before the flag is written.
        if (installTracked == null || !installTracked) {
            Tracker.trackInstall(null);
            sharedPrefsAppDataRepository.set(PERSIST_KEY_INSTALL_TRACKED, true);
        }
    }

    // Important Custom Events
    public void trackCustomEvent(String eventName, @Nullable Map<String, Object> extras) {
        // Extras may be null; they reach Tracker.track unchanged.
        Tracker.track(eventName, extras);
    }

    /**
     * Track custom error event.
     * The stack trace for the current thread will be included.
     * @param errorMessage the error message
     */
    public void trackError(String errorMessage) {
        // The short form always includes the stack trace.
        trackError(errorMessage, true);
    }

    /**
     * Track custom error event.
     * @param errorMessage    the error message
     * @param withStackTrace whether to include the stack trace for the current thread
     */
    public void trackError(String errorMessage, boolean withStackTrace) {
        // Payload of the app_error event: fixed source "client" and type "error" plus the caller's
        // message.
        Map<String, Object> parms = new HashMap<>();
        parms.put("source", "client");
        parms.put("type", "error");
        parms.put("message", errorMessage);

        if (withStackTrace) {
            // Arrays.toString renders the calling thread's frames as "[frame, frame, ...]"; the
            // top frames are getStackTrace and these trackError methods themselves.
            parms.put("stacktrace",
                    Arrays.toString(Thread.currentThread().getStackTrace()));
        }

        trackCustomEvent("app_error", parms);
    }

    public void trackAppOpen(Activity openActivity, @Nullable Map<String, Object> extras) {
        // The level stored by the last trackLevelUp, or "" before any level-up was stored.
        String level = getPersistedValue(PERSIST_KEY_LEVEL);
        if (level == null) {
            level = "";
        }
        Tracker.trackAppOpen(level, extras);

        // Attribution also receives the activity being opened, so callers must pass the current
        // one.
        Attribution.getSharedInstance().trackAppOpen(openActivity);
    }

    public void trackFirstTimeExperienceFlow(int step, boolean complete, boolean skipped, int duration,
                                             @Nullable Map<String, Object> extras) {
        // Tracker gets every step; attribution only hears about completion, and Leanplum, when
        // active, gets the same four values as the event fte_flow.
        Tracker.trackFirstTimeExperienceFlow(step, complete, skipped, duration, extras);

        if (complete) {
            // Sent on every call with complete set, so a repeated completion call reports it
            // again.
            Attribution.getSharedInstance().trackTutorialComplete();
        }

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("step", step);
            params.put("complete", complete);
            params.put("skipped", skipped);
            params.put("duration", duration);
            Leanplum.track("fte_flow", params);
        }
    }

    public void trackGameTransaction(GameTransaction gameTransaction, String transactionType, String context,
                                  @Nullable String transactionId, @Nullable Map<String, Object> extras) {
        // The single transaction is wrapped in a one-element list so both overloads end in the
        // same Tracker call.
        List<Tracker.Transaction> trackerTransactionList = new ArrayList<>(1);
        trackerTransactionList.add(Conversion.transactionForGameTransaction(gameTransaction));

        Tracker.trackGameTransaction(transactionType, context, transactionId, trackerTransactionList, extras);
    }

    public void trackGameTransactions(List<GameTransaction> gameTransactionList, String transactionType, String context,
                                  @Nullable String transactionId, @Nullable Map<String, Object> extras) {
        // Converts each game transaction in list order; an empty list passes an empty transaction
        // list to Tracker.
        List<Tracker.Transaction> trackerTransactionList = new ArrayList<>(gameTransactionList.size());
        for (GameTransaction gameTransaction : gameTransactionList) {
            trackerTransactionList.add(Conversion.transactionForGameTransaction(gameTransaction));
        }

        Tracker.trackGameTransaction(transactionType, context, transactionId, trackerTransactionList, extras);
    }

    /**
     * Tracks a payment. On success the US cents amount is added to the locally persisted
     * payments total.
     *
     * @param success success
     * @param error error message
     * @param amountLocalCents amount in local currency cents
     * @param amountUsCents amount in USD cents
     * @param localCurrencyCode currency code
     * @param special the special name
     * @param specialId the special id
     * @param storeSku the store id
     * @param gameSku in-game sku
     * @param paymentId the payment id
     * @param extras custom details about attributes
     */
    public void trackPayment(boolean success, @Nullable String error, @Nullable Integer amountLocalCents,
                             Integer amountUsCents, String localCurrencyCode, @Nullable String special,
                             @Nullable String specialId, @Nullable String storeSku, @Nullable String gameSku,
                             @Nullable String paymentId, @Nullable Map<String, Object> extras) {
        // Payment record for Tracker, carrying both amounts, the currency code, the special's id
        // and name, both SKUs and the payment id.
        PaymentInfo paymentInfo = new PaymentInfo()
                .success(success)
                .error(error)
                .amountLocal(amountLocalCents)
                .amountUS(amountUsCents)
                .localCurrencyType(localCurrencyCode)
                .special(specialId, special)
                .storeSku(storeSku)
                .gameSku(gameSku)
                .paymentId(paymentId);
        // Every attempt reaches Tracker, successful or not.
        Tracker.trackPayment(paymentInfo, extras);

        if (success) {
            // Attribution receives the local amount and currency, while the persisted total below
            // adds the US cents.
            Attribution.getSharedInstance().trackIap(special, storeSku, amountLocalCents, localCurrencyCode);

            // Only successful payments count. Example: a stored total of 499 plus a 299-cent
            // payment stores 798. amountUsCents is unboxed here, so it must be non-null whenever
            // success is true.
            int total = getPersistedIntValue(PERSIST_KEY_PAY_TOTAL);
            total += amountUsCents;
            setPersistedValue(PERSIST_KEY_PAY_TOTAL, total);
        }

        if (isLeanplumActive) {
            if (success) {
                // Purchase carries the amount and is sent only on success, while IAP below goes
                // out for every attempt with the success flag and error.
                Leanplum.track("Purchase", amountUsCents.intValue());
            }
            Map<String, Object> params = new HashMap<>();
            params.put("success", success);
            params.put("error", error);
            params.put("amountUsCents", amountUsCents);
            Leanplum.track("IAP", params);
        }
    }

    public void trackRegistration(@Nullable String email, String type, boolean isNew,
                                  @Nullable Map<String, Object> extras) {
        // Tracker gets every registration, including those with a null email.
        Tracker.trackRegistration(email, type, isNew, extras);

        if (email != null) {
            // A non-null email goes to attribution and to Helpshift, with no name given to
            // Helpshift.
            Attribution.getSharedInstance().setUserEmail(email);
            Helpshift.setNameAndEmail(null, email);
        }
        if (isNew) {
            // Attribution counts a created account only when isNew is true.
            Attribution.getSharedInstance().trackNewAccountCreated();
        }

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("type", type);
            params.put("is_new", isNew);
            Leanplum.track("registration", params);
        }
    }

    public void trackRegistrationFailure(@Nullable String email, String type, String error,
                                         @Nullable Map<String, Object> extras) {
        // Failures reach Tracker only; attribution and Leanplum aren't told.
        Tracker.trackRegistrationFailure(email, type, error, extras);
    }

    public void trackViral(String type, @Nullable Map<String, Object> extras) {
        Tracker.trackViral(type, extras);

        // The match ignores case: "facebook" or "FACEBOOK" count as a Facebook invite and "sms" as
        // an SMS invite; any other type reaches only Tracker and Leanplum.
        if ("Facebook".equalsIgnoreCase(type)) {
            Attribution.getSharedInstance().trackFacebookInvitation();
        } else if ("SMS".equalsIgnoreCase(type)) {
            Attribution.getSharedInstance().trackSmsInvitation();
        }

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            Leanplum.track("viral", params);
        }
    }

    public void trackPromo(String action, String type, String promoId, @Nullable Map<String, Object> extras) {
        // Promo actions go to Tracker and, when active, Leanplum; attribution isn't told.
        Tracker.trackPromo(action, type, promoId, extras);

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("action", action);
            params.put("type", type);
            params.put("promo_id", promoId);
            Leanplum.track("promo", params);
        }
    }

    public void trackAchievement(String achievementId, String title, @Nullable String system,
                                 @Nullable Map<String, Object> extras) {
        // Leanplum, when active, receives the id, title and system, where system may be null.
        Tracker.trackAchievement(achievementId, title, system, extras);

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("achievement_id", achievementId);
            params.put("title", title);
            params.put("system", system);
            Leanplum.track("achievement", params);
        }
    }

    public void trackConnect(String connection, @Nullable String firstName, @Nullable String lastName,
                             @Nullable Gender gender, @Nullable PartialDateInfo dateInfo, @Nullable String email,
                             @Nullable String id, @Nullable Map<String, Object> extras) {
        // Tracker gets the gender converted to the analytics model's type, while attribution below
        // gets the original value.
        Tracker.trackConnect(connection, firstName, lastName, Conversion.genderForGender(gender),
                dateInfo, email, id, extras);

        if (email != null) {
            Attribution.getSharedInstance().setUserEmail(email);
        }
        if (gender != null) {
            Attribution.getSharedInstance().setUserGender(gender);
        }
        // Helpshift gets a name only when both first name and email are known; an email without a
        // first name isn't passed to Helpshift from here.
        if (firstName != null && email != null) {
            Helpshift.setNameAndEmail(firstName, email);
        }

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("connection", connection);
            params.put("email", email);
            params.put("id", id);
            Leanplum.track("social_connect", params);
        }
    }

    public void trackAd(AdEvent adEvent, boolean isBackfill, AdFailureReason adFailureReason, String adNetwork,
                        AdType adType, @Nullable Map<String, Object> extras) {
        // adFailureReason is read for its string value on every call, so a reason object must be
        // given even for events that aren't failures.
        Tracker.trackAd(Conversion.adEventForAdEvent(adEvent), isBackfill, adFailureReason.getStringValue(),
                adNetwork, Conversion.adTypeForAdType(adType), extras);
    }

    public void trackAdController(AdEvent adEvent, AdFailureReason adFailureReason, String adNetwork,
                                  AdType adType, @Nullable Map<String, Object> extras) {
        // Same conversions as trackAd, without the backfill flag; nothing goes to attribution or
        // Leanplum.
        Tracker.trackAdController(Conversion.adEventForAdEvent(adEvent), adFailureReason.getStringValue(),
                adNetwork, Conversion.adTypeForAdType(adType), extras);
    }

    public void trackLevelUp(String level, @Nullable Map<String, Object> extras) {
        // The previous level must be read before the new one overwrites it below.
        String previousLevel = getPersistedValue(PERSIST_KEY_LEVEL);
        if (previousLevel == null) {
            previousLevel = "";
        }
        // Example: a first call with "2" reports "" to "2" and stores "2"; a later call with "3"
        // reports "2" to "3".
        Tracker.trackLevelUp(previousLevel, level, extras);
        Attribution.getSharedInstance().trackLevelUp(previousLevel, level);
        // Stored after both trackers have the change; trackAppOpen and the next trackLevelUp read
        // this value.
        setPersistedValue(PERSIST_KEY_LEVEL, level);

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("level", level);
            Leanplum.track("level_up", params);
        }
    }

    public void trackLogin(String loginType) {
        // Logins go only to attribution and, when active, Leanplum; Tracker isn't called.
        Attribution.getSharedInstance().trackLogin(loginType);

        if (isLeanplumActive) {
            Map<String, Object> params = new HashMap<>();
            params.put("login_type", loginType);
            Leanplum.track("login", params);
        }
    }

    public void setMessageCenterActive(boolean active) {
        // Does nothing.
    }

    // Event Tools

    public PrimitiveDictionary withExtras(String name, Object val) {
        // These event helpers hand back Tracker's builders for extras, transactions and payment
        // amounts.
        return Tracker.withExtras(name, val);
    }

    public Transactions withTransactions(String itemName, int itemQuantity) {
        return Tracker.withTransactions(itemName, itemQuantity);
    }

    public Transactions withTransactions(String itemName, int itemQuantity, int balance) {
        return Tracker.withTransactions(itemName, itemQuantity, balance);
    }

    public PaymentInfo withAmountUS(int usdCents) {
        return Tracker.withAmountUS(usdCents);
    }

    // Event Flush

    public void flushEvents() {
        // Asks Tracker to send its queued events now rather than waiting.
        Tracker.flushEvents();
    }

    // User Profile

    public void setProfileAge(int age) {
        // Age goes to the analytics profile, to attribution and, when active, to Leanplum's user
        // attributes.
        profileEditor.setAge(age);

        Attribution.getSharedInstance().setUserAge(age);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("age", age);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileAge() {
        // Only the analytics profile is cleared, by writing age 0; attribution and Leanplum keep
        // the last age.
        profileEditor.setAge(0);
    }

    public void setProfileGender(Gender genderValue) {
        // genderValue must be non-null, since name() is called on it below.
        profileEditor.setGender(Conversion.genderForGender(genderValue));

        Attribution.getSharedInstance().setUserGender(genderValue);

        Map<String, Object> attributes = new HashMap<>();
        // Leanplum takes only strings, numbers and booleans, so the gender goes as its name.
        attributes.put("gender", genderValue.name());
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileGender() {
        // Clears gender in the analytics profile only.
        profileEditor.setGender(null);
    }

    public void setProfileUserName(String username) {
        // The user name goes to the analytics profile, attribution and, when active, Leanplum.
        profileEditor.setUserName(username);

        Attribution.getSharedInstance().setUserName(username);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("username", username);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileUserName() {
        // Clears the name in the analytics profile only.
        profileEditor.setUserName(null);
    }

    public void setProfileUserId(String userId) {
        // The user id goes to the analytics profile, attribution, Helpshift metadata under
        // "user_id", and Leanplum.
        profileEditor.setUserId(userId);

        Attribution.getSharedInstance().setUserId(userId);

        HelpshiftHelper.getSharedInstance().addCustomMetaData("user_id", userId);

        if (isLeanplumActive) {
            // Leanplum gets the id through setUserId, which identifies the user, rather than as an
            // attribute.
            Leanplum.setUserId(userId);
        }
    }

    public void removeProfileUserId() {
        // Only the analytics profile is cleared; the Helpshift metadata, attribution and Leanplum
        // ids stay.
        profileEditor.setUserId(null);
    }

    public void setProfileUserEmail(String email) {
        // The email goes to the analytics profile, attribution and, when active, Leanplum.
        profileEditor.setUserEmail(email);

        Attribution.getSharedInstance().setUserEmail(email);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("email", email);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileUserEmail() {
        // Clears the email in the analytics profile only.
        profileEditor.setUserEmail(null);
    }

    public void setProfileFacebookId(String facebookId) {
        // The Facebook id goes to all three targets; its Leanplum attribute key is "FacebookId".
        profileEditor.setFacebookId(facebookId);

        Attribution.getSharedInstance().setUserFacebookId(facebookId);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("FacebookId", facebookId);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileFacebookId() {
        // Clears the Facebook id in the analytics profile only.
        profileEditor.setFacebookId(null);
    }

    public void setProfilePushToken(String pushToken) {
        // The push token goes to the analytics profile and Leanplum; attribution isn't told.
        profileEditor.setPushToken(pushToken);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("pushToken", pushToken);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfilePushToken() {
        profileEditor.setPushToken(null);
    }

    public void setProfileLocation(double lat, double lon) {
        // Location goes to the analytics profile and attribution; Leanplum isn't updated.
        profileEditor.setLat(lat);
        profileEditor.setLng(lon);

        Attribution.getSharedInstance().setUserLocation(lat, lon);
    }

    public void setProfileLocation(double lat, double lon, double alt) {
        profileEditor.setLat(lat);
        profileEditor.setLng(lon);

        // Altitude reaches attribution only; the analytics profile gets latitude and longitude.
        Attribution.getSharedInstance().setUserLocation(lat, lon, alt);
    }

    public void removeProfileLocation() {
        // Clears latitude and longitude in the analytics profile only.
        profileEditor.setLat(null);
        profileEditor.setLng(null);
    }

    public void setProfileStore(String store) {
        // The store goes to the analytics profile and Leanplum; attribution isn't told.
        profileEditor.setStore(store);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("store", store);
        if (isLeanplumActive) {
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void removeProfileStore() {
        profileEditor.setStore(null);
    }

    public void setProfileCustomProperty(String key, String value) {
        // Custom properties live only in the analytics profile.
        profileEditor.setCustomProperty(key, value);
    }

    public void removeProfileCustomProperty(String key) {
        // The cast fixes the null to the String parameter type of setCustomProperty.
        profileEditor.setCustomProperty(key, (String)null);
    }


    // Additional
    public void setCustomAppVersion(String appVersion) {
        // The custom version string goes to attribution only.
        Attribution.getSharedInstance().setAppVersion(appVersion);
    }

    // Notifications
    public void tryToApproveNotifications() {
        // Does nothing.
    }

    public void scheduleLocalPushNotification(String message, int secondsUntilShown) {
        // With no current activity the notification is dropped without notice.
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // The application label may be a string resource or literal text.
            String appName = currentActivity.getApplicationInfo().loadLabel(currentActivity.getPackageManager()).toString();
            // The delay in seconds is passed to LocalNotificationManager unchanged.
            LocalNotificationManager.scheduleNotification(appName, message, secondsUntilShown);
        }
    }

    public void clearLocalPushNotifications() {
        LocalNotificationManager.clearNotifications();
    }

    public void setPushTag(String tagName) {
        // Tags are kept by Airship through its shared helper; removePushTag below undoes this.
        AirshipHelper.getSharedInstance().addAirshipTag(tagName);
    }

    public void removePushTag(String tagName) {
        AirshipHelper.getSharedInstance().removeAirshipTag(tagName);
    }

    // Experiments

    public void addExperimentValuesListener(ExperimentValuesListener experimentValuesListener) {
        // ExperimentService holds the listener until the matching remove call.
        ExperimentService.getInstance().addExperimentValuesListener(experimentValuesListener);
    }

    public void removeExperimentValuesListener(ExperimentValuesListener experimentValuesListener) {
        ExperimentService.getInstance().removeExperimentValuesListener(experimentValuesListener);
    }

    public void addContentDownloadedListener(ExperimentValuesListener experimentValuesListener) {
        // Content-downloaded listeners use the same callback type as experiment value listeners.
        ExperimentService.getInstance().addContentDownloadedListener(experimentValuesListener);
    }

    public void removeContentDownloadedListener(ExperimentValuesListener experimentValuesListener) {
        ExperimentService.getInstance().removeContentDownloadedListener(experimentValuesListener);
    }

    public String getValueForExperimentVariable(String name) {
        // Asked of ExperimentService whether or not isLeanplumActive is set in this class.
        return ExperimentService.getInstance().getValueForExperimentVariable(name);
    }

    // Help

    public void showHelp() {
        // The help methods all go through HelpshiftHelper's shared instance.
        HelpshiftHelper.getSharedInstance().showHelp();
    }

    public void addHelpNotificationCountListener(HelpNotificationCountListener listener) {
        HelpshiftHelper.getSharedInstance().addHelpNotificationCountListener(listener);
    }

    public void removeHelpNotificationCountListener(HelpNotificationCountListener listener) {
        HelpshiftHelper.getSharedInstance().removeHelpNotificationCountListener(listener);
    }

    public void updateHelpNotificationsCount() {
        HelpshiftHelper.getSharedInstance().updateHelpNotificationsCount();
    }

    // Private Initializers
    private void initializeExperimentService(String leanplumAppId,
                                              String leanplumDevKey,
                                              String leanplumProdKey,
                                              String gcmSenderId,
                                              boolean isProd,
                                              String... variableDefinitions) {
        // The variable pairs arrive as one array, or null when none were given, and are passed on
        // as they are.
        ExperimentService.getInstance().init(leanplumAppId, leanplumDevKey, leanplumProdKey,
                gcmSenderId, isProd, variableDefinitions);
    }

    private void initializeAttribution(Application application,
                                      String adjustAndroidAppToken,
                                      String adjustAndroidSetPropsToken,
                                      String adjustAndroidSetUserIdToken,
                                      String adjustGeneralRevenueToken,
                                      String adjustLoginToken,
                                      String adjustLevelUpToken,
                                      String matAdvertiserId,
                                      String matConversionKey,
                                      boolean isProd) {
        // The arguments follow Attribution.Config's constructor order; each token here must stay
        // paired with its getter in initialize.
        Attribution.Config config = new Attribution.Config(adjustAndroidAppToken,
                adjustAndroidSetPropsToken, adjustAndroidSetUserIdToken,
                adjustGeneralRevenueToken, adjustLoginToken, adjustLevelUpToken,
                matAdvertiserId, matConversionKey, isProd);

        Attribution.getSharedInstance().initialize(application, config);

        com.cydero.attribution.Logger attrLogger =
                new com.cydero.attribution.Logger() {

                    @Override
                    public void log(String message) {
                        logger.log(Level.ALL, message);
                    }
                };

        // The adapter is attached only after Attribution.initialize has run, and writes to the
        // same shared logger as the other modules.
        Attribution.getSharedInstance().setLogger(attrLogger);
    }

    private void initializeHockeyApp(Application application, String hockeyAppId) {
        // Only the id is passed to HockeyAppManager.
        HockeyAppManager.getInstance().setHockeyAppId(hockeyAppId);
    }

    public void setHockeyAppUserId(String userId) {
        // The user id is handed to HockeyAppManager's setTitanDeviceToken.
        HockeyAppManager.getInstance().setTitanDeviceToken(userId);
    }

    private void initializeHelpshift(Application application,
                                     String helpshiftApiKey,
                                     String helpshiftDomain,
                                     String helpshiftAppId) {
        com.cydero.help.Logger helpLogger =
                new com.cydero.help.Logger() {

                    @Override
                    public void log(String message) {
                        logger.log(Level.ALL, message);
                    }
                };

        // The logger is set before initialize, so it is already attached when Helpshift is set up.
        HelpshiftHelper.getSharedInstance().setLogger(helpLogger);
        HelpshiftHelper.getSharedInstance().initialize(application, helpshiftApiKey,
                helpshiftDomain, helpshiftAppId);
    }

    public void addCustomHelpTag(String tag) {
        // Tags and metadata are kept by HelpshiftHelper; setProfileUserId also writes metadata
        // there under "user_id".
        HelpshiftHelper.getSharedInstance().addCustomHelpTag(tag);
    }

    public void removeCustomHelpTag(String tag) {
        HelpshiftHelper.getSharedInstance().removeCustomHelpTag(tag);
    }

    public void addCustomHelpMetaData(String key, String value) {
        HelpshiftHelper.getSharedInstance().addCustomMetaData(key, value);
    }

    public void removeCustomHelpMetaData(String key) {
        HelpshiftHelper.getSharedInstance().removeCustomMetaData(key);
    }


    // Log handlers

    public void addHandler(Handler handler) {
        // Sets the caller's handler to ALL because every module message is logged at Level.ALL,
        // the lowest level, and any higher handler level would filter all of them out. initialize
        // must have run so the logger exists.
        handler.setLevel(Level.ALL);
        this.logger.addHandler(handler);
    }

    public void addHandlers(List<Handler> handlers) {
        // Adds each handler in list order, each forced to level ALL.
        for (Handler handler : handlers) {
            addHandler(handler);
        }
    }

    public void removeHandler(Handler handler) {
        // The handler keeps the ALL level that addHandler gave it.
        this.logger.removeHandler(handler);
    }

    public void removeHandlers(List<Handler> handlers) {
        // Logger.removeHandler silently ignores a handler that isn't attached, so the list may
        // include such handlers.
        for (Handler handler : handlers) {
            removeHandler(handler);
        }
    }

}
