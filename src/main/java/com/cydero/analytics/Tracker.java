package com.cydero.analytics;

import android.text.TextUtils;

import com.cydero.analytics.model.AdEvent;
import com.cydero.analytics.model.AdType;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.EventPriority;
import com.cydero.analytics.model.Gender;
import com.cydero.analytics.model.PartialDateInfo;
import com.cydero.analytics.model.PaymentInfo;
import com.cydero.analytics.model.Transactions;
import com.cydero.analytics.util.LogUtils;
import com.cydero.analytics.util.PrimitiveDictionary;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * This is the main tracking class for events. It offers many methods to track many
 * common types of events. For example, payment events can be tracked by calling
 * {@link #trackPayment}. Custom events can be tracked by calling
 * {@link #track(String)}.
 */
public class Tracker {

  /**
   * Names under this prefix are reserved for the events below. The public track(String) refuses
   * them unless the settings allow it.
   */
  private static final String SYSTEM_EVENTS_PREFIX = "sys.";

  private static final String INSTALL = SYSTEM_EVENTS_PREFIX + "install";
  private static final String AB_TEST = SYSTEM_EVENTS_PREFIX + "ab_test";
  /* Starts a new user session: a new session uuid is generated and stored as a profile
   * property, and the level is attached to the event if specified. */
  private static final String APP_OPEN = SYSTEM_EVENTS_PREFIX + "app_open";
  private static final String FTE_FLOW = SYSTEM_EVENTS_PREFIX + "fte_flow";
  private static final String GAME_TRANSACTION = SYSTEM_EVENTS_PREFIX + "game_transaction";
  private static final String PAYMENT = SYSTEM_EVENTS_PREFIX + "payment";
  private static final String REGISTRATION = SYSTEM_EVENTS_PREFIX + "registration";
  private static final String VIRAL = SYSTEM_EVENTS_PREFIX + "viral";
  private static final String PROMO = SYSTEM_EVENTS_PREFIX + "promo";
  private static final String CONNECT = SYSTEM_EVENTS_PREFIX + "connect";
  private static final String ACHIEVEMENT = SYSTEM_EVENTS_PREFIX + "achievement";
  private static final String AD = SYSTEM_EVENTS_PREFIX + "ad";
  private static final String AD_CONTROLLER = SYSTEM_EVENTS_PREFIX + "ad_controller";
  private static final String LEVEL_UP = SYSTEM_EVENTS_PREFIX + "level_up";

  private static final String USD_CURRENCY = "USD";

  private static final SimpleDateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
  private static final String PARAM_APP_OPEN_LEVEL = "level";
  private static final String PARAM_FTE_STEP = "step";
  private static final String PARAM_FTE_COMPLETE = "fte_complete";
  private static final String PARAM_FTE_SKIP = "skip";
  private static final String PARAM_FTE_DURATION = "duration";
  private static final String PARAM_REG_TYPE = "registration_type";
  private static final String PARAM_REG_ERROR = "error";
  private static final String PARAM_REG_IS_NEW = "is_new";
  private static final String PARAM_REG_EMAIL = "email";
  private static final String PARAM_VIRAL_TYPE = "viral_type";
  private static final String PARAM_PROMO_ID = "promo_id";
  private static final String PARAM_PROMO_ACTION = "action";
  private static final String PARAM_PROMO_TYPE = "type";
  private static final String PARAM_TXN_ID = "id";
  private static final String PARAM_TXN_TYPE = "transaction_type";
  private static final String PARAM_TXN_CONTEXT = "context";
  private static final String PARAM_TXN_BALANCE_FORMAT = "%s_balance";
  private static final String PARAM_PAYMENT_ID = "payment_id";
  private static final String PARAM_PAYMENT_SPECIAL_ID = "special_id";
  private static final String PARAM_PAYMENT_GAME_SKU = "game_sku";
  private static final String PARAM_PAYMENT_STORE_SKU = "store_sku";
  private static final String PARAM_PAYMENT_AMOUNT_US = "amount_us";
  private static final String PARAM_PAYMENT_AMOUNT_LOCAL = "amount_local";
  private static final String PARAM_PAYMENT_LOCAL_CURRENCY_TYPE = "local_currency_type";
  private static final String PARAM_PAYMENT_SUCCESS = "success";
  private static final String PARAM_PAYMENT_ERROR = "error";
  private static final String PARAM_PAYMENT_SPECIAL = "special";
  private static final String PARAM_AB_TEST_NAME = "test_name";
  private static final String PARAM_AB_VARIANT = "variant";
  private static final String PARAM_CONNECT_GENDER = "gender";
  private static final String PARAM_CONNECT_BIRTHDAY = "birthday";
  private static final String PARAM_CONNECT_ID = "id";
  private static final String PARAM_CONNECT_FIRST_NAME = "first_name";
  private static final String PARAM_CONNECT_LAST_NAME = "last_name";
  private static final String PARAM_CONNECT_EMAIL = "email";
  private static final String PARAM_CONNECTION = "connection";
  private static final String PARAM_ACHIEVEMENT_ID = "achievement_id";
  private static final String PARAM_ACHIEVEMENT_NAME = "name";
  private static final String PARAM_ACHIEVEMENT_SYSTEM = "achievement_system";
  private static final String PARAM_AD_EVENT = "ad_event";
  private static final String PARAM_AD_IS_BACKFILL = "is_backfill";
  private static final String PARAM_AD_FAILURE_REASON = "ad_failure_reason";
  private static final String PARAM_AD_NETWORK = "ad_network";
  private static final String PARAM_AD_TYPE = "ad_type";
  private static final String PARAM_LEVEL_UP_PREVIOUS_LEVEL = "previous_level";
  private static final String PARAM_LEVEL_UP_LEVEL = "level";

  /**
   * This is static and shared by all callers. setTracker replaces it for tests.
   */
  private static ITracker defaultTracker = new DefaultTracker();

  /**
   * Track a simple event with a priority of MEDIUM.
   *
   * @param eventName name of the event being tracked
   */
  public static void track(@Nullable String eventName) {
    // A null extras map means the event carries no properties.
    track(eventName, null /* props */);
  }

  /**
   * Track an event with a priority of MEDIUM.
   *
   * @param eventName name of the event being tracked
   * @param extras    properties of the event being tracked. Null if none.
   */
  public static void track(@Nullable String eventName, @Nullable Map<String, Object> extras) {
    if (eventName == null) {
      LogUtils.logException(new NullPointerException("Event name cannot be null"));
    } else if (Analytics.isInitialized()
        && !Analytics.getInstance().getSettings().allowSysEventsAsCustomEvents()
        && eventName.toLowerCase(Locale.US).startsWith(SYSTEM_EVENTS_PREFIX)
        ) {
      LogUtils.logException(
          new IllegalArgumentException("Event name should not start with " + SYSTEM_EVENTS_PREFIX
                                           + " Dropping " + eventName)
      );
    } else {
      // Custom events go out with MEDIUM priority; every event built by this class through
      // trackSystemEvent goes out with HIGH.
      track(EventPriority.MEDIUM, EventType.EVENT, eventName, extras);
    }
  }

  /**
   * Track when the app is first opened after installation.
   */
  public static void trackInstall() {
    trackInstall(null);
  }

  /**
   * Track when the app is first opened after installation.
   *
   * @param extras properties of the event being tracked. Null if none.
   */
  public static void trackInstall(@Nullable Map<String, Object> extras) {
    // Install goes out as a HIGH priority system event. Nothing here prevents it from being sent
    // more than once.
    trackSystemEvent(INSTALL, extras);
  }

  /**
   * Track the A/B test variant the user was assigned to.
   */
  @Deprecated
  public static void trackAbTest(String testName, String testVariant) {
    trackAbTest(testName, testVariant, null);
  }

  /**
   * Track the A/B test variant the user was assigned to.
   *
   * @param extras optional properties to be passed with the event. May be null for no properties
   */
  @Deprecated
  public static void trackAbTest(String testName, String testVariant,
                                 @Nullable Map<String, Object> extras) {
    // TextUtils.isEmpty rejects both null and "". The log message reads "null" for either case.
    if (!TextUtils.isEmpty(testName) && !TextUtils.isEmpty(testVariant)) {
      Map<String, Object> e = ensureExtrasMap(extras);
      e.put(PARAM_AB_TEST_NAME, testName);
      e.put(PARAM_AB_VARIANT, testVariant);
      // Name and variant are written after the extras copy, so they replace any caller entries
      // with those keys.
      trackSystemEvent(AB_TEST, e);
    } else {
      String exceptionMessage
          = "Test name (%s) or variant (%s) were null; ignoring event.";

      exceptionMessage = String.format(exceptionMessage, testName, testVariant);
      LogUtils.logException(new Throwable(exceptionMessage));
    }
  }

  /**
   * Track a new user session has begun.
   */
  public static void trackAppOpen() {
    trackAppOpen(null, null);
  }

  /**
   * Track a new user session has begun.
   *
   * @param level level
   */
  public static void trackAppOpen(String level) {
    trackAppOpen(level, null);
  }

  /**
   * Track a new user session has begun.
   *
   * @param extras optional properties to be passed with the event. May be null for no properties
   */
  public static void trackAppOpen(@Nullable Map<String, Object> extras) {
    trackAppOpen(null, extras);
  }

  /**
   * Track a new user session has begun.
   *
   * @param level  current user level. May be null
   * @param extras optional properties to be passed with the event. May be null for no properties
   */
  public static void trackAppOpen(String level, @Nullable Map<String, Object> extras) {
    // A fresh UUID is stored on every call, before the event is queued. Calling this twice starts
    // two sessions.
    Analytics.getInstance().setCustomProfileProperty("sys.session",
                                                     UUID.randomUUID().toString());

    Map<String, Object> e = ensureExtrasMap(extras);
    // The level key is written only when given. A "level" entry in the caller's extras survives
    // when level is null.
    if (level != null) {
      e.put(PARAM_APP_OPEN_LEVEL, level);
    }

    trackSystemEvent(APP_OPEN, e);
  }

  /**
   * Track a move in the first time experience (FTE)
   *
   * @param duration How long it took to complete the step
   * @param step     The step the player completed
   */
  public static void trackFirstTimeExperienceFlow(int step, boolean FTEComplete, boolean skip,
                                                  int duration) {
    trackFirstTimeExperienceFlow(step, FTEComplete, skip, duration, null);
  }

  /**
   * Track a move in the first time experience (FTE)
   *
   * @param step     The step the player completed
   * @param duration How long it took to complete the step
   * @param extras   Any other additional header data
   */
  public static void trackFirstTimeExperienceFlow(int step, boolean FTEComplete, boolean skip,
                                                  int duration, @Nullable Map<String, Object> extras) {
    Map<String, Object> e = ensureExtrasMap(extras);
    // All four values are always written, and they override caller extras with the same keys.
    e.put(PARAM_FTE_STEP, step);
    e.put(PARAM_FTE_COMPLETE, FTEComplete);
    e.put(PARAM_FTE_SKIP, skip);
    e.put(PARAM_FTE_DURATION, duration);

    trackSystemEvent(FTE_FLOW, e);
  }

  /**
   * Track a transaction within the game
   *
   * @param transactionType Type of the transaction. May not be empty
   * @param items           A list of items involved in the transaction
   */
  public static void trackGameTransaction(String transactionType,
                                          @Nullable String context, @Nullable String transactionId, List<Transaction> items) {
    trackGameTransaction(transactionType, context, transactionId, items, null);
  }

  /**
   * Track a transaction within the game
   *
   * @param transactionType Type of the transaction. May not be empty
   * @param context         Context of the transaction (e.g. 'daily reward')
   * @param items           A list of items involved in the transaction
   * @param extras          Any other additional header data
   */
  public static void trackGameTransaction(String transactionType,
                                          @Nullable String context, @Nullable String transactionId, List<Transaction> items,
                                          @Nullable Map<String, Object> extras) {

    // An empty type counts the same as null and drops the whole transaction.
    if (TextUtils.isEmpty(transactionType)) {
      LogUtils.log(
          "Failed tracking game transaction. Transaction type can't be null."
      );
      return;
    }

    // A null or empty item list drops the event; a transaction is never sent without items.
    if (items == null || items.isEmpty()) {
      LogUtils.log(
          "Failed tracking game transaction. Items cannot be empty."
      );
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    for (Transaction txn : items) {
      // Item names become property keys directly, alongside the caller's extras. A repeated name
      // keeps only the last item's quantity, and a name equal to an extras key replaces that
      // extra.
      e.put(txn.name, txn.quantity);
      if (txn.withBalance) {
        // Item "gold" with a balance adds a "gold_balance" key beside "gold". Items built without
        // a balance add no such key.
        e.put(String.format(PARAM_TXN_BALANCE_FORMAT, txn.name), txn.balance);
      }
    }

    if (transactionId != null) {
      e.put(PARAM_TXN_ID, transactionId);
    }
    // The type and context are written after the items, so they replace any item named
    // "transaction_type" or "context". The id does the same for an item named "id", but only when
    // an id is given.
    e.put(PARAM_TXN_TYPE, transactionType);
    // Unlike the id, context is put even when it is null.
    e.put(PARAM_TXN_CONTEXT, context);

    trackSystemEvent(GAME_TRANSACTION, e);
  }

  /**
   * Track a payment. This method takes a payment dto, which is simply a dto of the properties which
   * will be tracked. In practice this may be best done with the builder-esque
   * {@link #withAmountUS(int)}.
   *
   * @param paymentInfo a {@link com.cydero.analytics.model.PaymentInfo} instance, which contains
   *                    the details about this payment.
   */
  public static void trackPayment(PaymentInfo paymentInfo) {
    trackPayment(paymentInfo, null);
  }

  /**
   * Track a payment. This method takes a payment dto, which is simply a dto of the properties which
   * will be tracked. In practice this may be best done with the builder-esque
   * {@link #withAmountUS(int)}.
   *
   * @param paymentInfo a {@link com.cydero.analytics.model.PaymentInfo} instance, which contains
   *                    the details about this payment.
   * @param extras      any other additional header data.
   */
  public static void trackPayment(PaymentInfo paymentInfo,
                                  @Nullable Map<String, Object> extras) {
    if (paymentInfo == null) {
      LogUtils.log("Error tracking payment. Payment info cannot be null");
      return;
    }

    // The US amount is the only mandatory money field; without it the payment is dropped, whatever
    // else is set.
    if (paymentInfo.getAmountUSCents() == null) {
      LogUtils.log("Error tracking payment. Missing mandatory amountUS: %s", paymentInfo);
      return;
    }

    // At least one of the two skus is required. A payment with only a game sku is still sent, with
    // a warning and no store_sku key.
    boolean hasSku = paymentInfo.getSku() != null;
    boolean hasGameSku = paymentInfo.getGameSku() != null;
    if (!hasSku && !hasGameSku) {
      LogUtils.log("Error tracking payment. No sku specified: %s", paymentInfo);
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    Boolean success = paymentInfo.getSuccess();
    if (success != null) {
      // success is written only when known. A null outcome sends no success key.
      e.put(PARAM_PAYMENT_SUCCESS, success);
    }

    // A failed payment and one with an unknown outcome both take the error text. A missing error
    // is only logged; the payment event is still sent without it.
    if (success == null || !success) {
      if (paymentInfo.getError() != null) {
        e.put(PARAM_PAYMENT_ERROR, paymentInfo.getError());
      } else {
        LogUtils.log("Error tracking payment. Error must be specified for failed payment");
      }
    }

    String paymentId = paymentInfo.getPaymentId();
    if (paymentId != null) {
      e.put(PARAM_PAYMENT_ID, paymentId);
    }
    e.put(PARAM_PAYMENT_AMOUNT_US, paymentInfo.getAmountUSCents());

    String localCurrency = paymentInfo.getLocalCurrencyType();

    // Without a local currency the payment is reported in USD
    if (TextUtils.isEmpty(localCurrency)) {
      e.put(PARAM_PAYMENT_LOCAL_CURRENCY_TYPE, USD_CURRENCY);
      e.put(PARAM_PAYMENT_AMOUNT_LOCAL, paymentInfo.getAmountUSCents());
    } else {
      // A local currency without a local amount writes neither local key, and the event is still
      // sent. The USD fallback applies only when the currency is null or empty.
      if (paymentInfo.getAmountLocal() == null) {
        LogUtils.log("Warning tracking payment. Local currency specified (%s) but not amount: ",
                     localCurrency, paymentInfo);
      } else {
        e.put(PARAM_PAYMENT_LOCAL_CURRENCY_TYPE, localCurrency);
        // The local amount is sent as an int, in its own currency units, next to the US cents
        // value.
        e.put(PARAM_PAYMENT_AMOUNT_LOCAL, paymentInfo.getAmountLocal().intValue());
      }
    }

    // special is written only together with a special id. A special value without an id is not
    // sent.
    if (paymentInfo.getSpecialId() != null) {
      e.put(PARAM_PAYMENT_SPECIAL_ID, paymentInfo.getSpecialId());
      e.put(PARAM_PAYMENT_SPECIAL, paymentInfo.getSpecial());
    }

    if (hasSku) {
      e.put(PARAM_PAYMENT_STORE_SKU, paymentInfo.getSku());
    } else {
      LogUtils.log("Warning tracking payment. No game sku specified: %s", paymentInfo);
    }

    if (hasGameSku) {
      e.put(PARAM_PAYMENT_GAME_SKU, paymentInfo.getGameSku());
    }

    trackSystemEvent(PAYMENT, e);
  }

  /**
   * Track a new user registered
   *
   * @param email    registered user email. may be null
   * @param regType  registration type. May not be null
   * @param isNewReg if this registration was a new registration or just a login
   */
  public static void trackRegistration(@Nullable String email, String regType,
                                       boolean isNewReg) {
    trackRegistration(email, regType, isNewReg, null);
  }

  /**
   * Track a new user registered
   *
   * @param email    registered user email. may be null
   * @param regType  registration type. May not be null
   * @param isNewReg if this registration was a new registration or just a login
   * @param extras   any other additional header data. May be null for no extras
   */
  public static void trackRegistration(@Nullable String email, String regType,
                                       boolean isNewReg,
                                       @Nullable Map<String, Object> extras) {
    // The type is required even though the email is optional. The email is omitted when it is null
    // or empty.
    if (TextUtils.isEmpty(regType)) {
      LogUtils.log("Error tracking registration. No type specified: %s", email);
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    if (!TextUtils.isEmpty(email)) {
      e.put(PARAM_REG_EMAIL, email);
    }
    e.put(PARAM_REG_TYPE, regType);
    // A successful registration carries error "0", so both outcomes share the "error" key.
    // trackRegistrationFailure fills it with the caller's code instead.
    e.put(PARAM_REG_ERROR, "0");
    // is_new is sent only on success; a registration failure omits it.
    e.put(PARAM_REG_IS_NEW, isNewReg);

    trackSystemEvent(REGISTRATION, e);
  }

  /**
   * Track a new user registration error
   *
   * @param email  registered user email. may be null
   * @param regType  registration type. May not be null
   * @param errorCode error info
   */
  public static void trackRegistrationFailure(@Nullable String email, String regType,
                                              String errorCode) {
    trackRegistrationFailure(email, regType, errorCode, null);
  }

  /**
   * Track a new user registration error
   *
   * @param email  registered user email. may be null
   * @param regType  registration type. May not be null
   * @param errorCode error info
   * @param extras any other additional header data. May be null for no extras
   */
  public static void trackRegistrationFailure(@Nullable String email, String regType,
                                              String errorCode,
                                              @Nullable Map<String, Object> extras) {
    // Only the type is validated; a null error code is put under the error key as given.
    if (TextUtils.isEmpty(regType)) {
      LogUtils.log("Error tracking registration. No type specified: %s", email);
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    if (!TextUtils.isEmpty(email)) {
      e.put(PARAM_REG_EMAIL, email);
    }
    e.put(PARAM_REG_TYPE, regType);
    e.put(PARAM_REG_ERROR, errorCode);

    trackSystemEvent(REGISTRATION, e);
  }

  /**
   * Track a viral interaction
   *
   * @param type the type of viral event.
   */
  public static void trackViral(String type) {
    trackViral(type, null);
  }

  /**
   * Track a viral interaction
   *
   * @param type   the type of viral event.
   * @param extras additional properties.
   */
  public static void trackViral(String type,
                                @Nullable Map<String, Object> extras) {
    // A null or empty type drops the event, extras included.
    if (TextUtils.isEmpty(type)) {
      LogUtils.log("Error tracking viral. No type specified.");
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    e.put(PARAM_VIRAL_TYPE, type);

    trackSystemEvent(VIRAL, e);
  }

  /**
   * Track a promo push
   *
   * @param action   action that was specified
   * @param promoId  id of the promo
   * @param promoTag type of the promo
   */
  public static void trackPromo(String action, String promoTag, String promoId) {
    trackPromo(action, promoTag, promoId, null);
  }

  /**
   * Track a promo push
   *
   * @param action   action that was specified
   * @param promoId  id of the promo
   * @param promoTag type of the promo
   * @param extras   additional properties.
   */
  public static void trackPromo(String action, String promoTag, String promoId,
                                @Nullable Map<String, Object> extras) {
    // The promo fields are not checked; whatever values are given, null included, are put under
    // their keys.
    Map<String, Object> e = ensureExtrasMap(extras);
    e.put(PARAM_PROMO_ID, promoId);
    e.put(PARAM_PROMO_ACTION, action);
    e.put(PARAM_PROMO_TYPE, promoTag);

    trackSystemEvent(PROMO, e);
  }

  /**
   * Should be called when a user achieves an achievement, trophy, or medal.
   *
   * @param id   unique id of achievement
   * @param name name of the achievement
   */
  public static void trackAchievement(String id, String name) {
    trackAchievement(id, name, null, null);
  }

  /**
   * Should be called when a user achieves an achievement, trophy, or medal.
   *
   * @param id   unique id of achievement
   * @param name achievement name
   * @param type type of your achievement system
   */
  public static void trackAchievement(String id, String name, @Nullable String type) {
    trackAchievement(id, name, type, null);
  }

  /**
   * Should be called when a user achieves an achievement, trophy, or medal.
   *
   * @param id        unique id of achievement
   * @param name      achievement name
   * @param type      type of your achievement system
   * @param extraData arbitrary data to include with the event.
   */
  public static void trackAchievement(String id, String name, String type,
                                      @Nullable Map<String, Object> extraData) {
    // The id and the name are both required, and are checked in this order, so only the first
    // missing one is logged.
    if (TextUtils.isEmpty(id)) {
      LogUtils.log("Error tracking achievement. No achievementId specified.");
      return;
    }
    if (TextUtils.isEmpty(name)) {
      LogUtils.log("Error tracking achievement.  No name specified.");
      return;
    }
    Map<String, Object> e = ensureExtrasMap(extraData);
    e.put(PARAM_ACHIEVEMENT_ID, id);
    e.put(PARAM_ACHIEVEMENT_NAME, name);

    // The achievement system key is written only for a non-empty type.
    if (!TextUtils.isEmpty(type)) {
      e.put(PARAM_ACHIEVEMENT_SYSTEM, type);
    }

    trackSystemEvent(ACHIEVEMENT, e);
  }

  /**
   * Track a social media account connecting to the app.
   * Optionally updates the age and gender profile properties.
   *
   * @param connection Id of profile that connected (ex: Facebook)
   * @param id         can be arbitrary string
   * @param dob        year of birth. May be null
   * @param firstName  first name. May be null
   * @param lastName   last name. May be null
   * @param email      User email
   */
  public static void trackConnect(String connection, @Nullable String firstName,
                                  @Nullable String lastName, @Nullable Gender gender, @Nullable Integer dob, @Nullable Integer dobMonth, @Nullable Integer dobDay, @Nullable String email,
                                  @Nullable String id) {
    trackConnect(connection, firstName, lastName, gender, dob, dobMonth, dobDay, email, id, null);
  }

  /**
   * Track a social media account connecting to the app.
   * Optionally updates the age and gender profile properties.
   *
   * @param connection Id of profile that connected (ex: Facebook)
   * @param id         can be arbitrary string
   * @param dob        year of birth. May be null
   * @param firstName  first name. May be null
   * @param lastName   last name. May be null
   * @param email      User email
   * @param extras     optional properties to be passed with the event. May be null for no
   *                   properties
   */
  public static void trackConnect(String connection, @Nullable String firstName,
                                  @Nullable String lastName, @Nullable Gender gender, @Nullable Integer dob, @Nullable Integer dobMonth, @Nullable Integer dobDay, @Nullable String email,
                                  @Nullable String id, @Nullable Map<String, Object> extras) {
    // Any missing date part is passed to PartialDateInfo as -1.
    int month = dobMonth == null ? -1 : dobMonth;
    int day = dobDay == null ? -1 : dobDay;
    int year = dob == null ? -1 : dob;
    PartialDateInfo partialDateInfo = PartialDateInfo.yearMonthDay(year, month, day);

    trackConnect(connection, firstName, lastName, gender, partialDateInfo, email, id, extras);
  }

  /**
   * Track a social media account connecting to the app.
   * Optionally updates the age and gender profile properties.
   *
   * @param connection Id of profile that connected (ex: Facebook)
   * @param id         can be arbitrary string
   * @param dob        date of birth. May be null
   * @param firstName  first name. May be null
   * @param lastName   last name. May be null
   * @param email      User email
   */
  public static void trackConnect(String connection, @Nullable String firstName,
                                  @Nullable String lastName, @Nullable Gender gender, @Nullable PartialDateInfo dob, @Nullable String email,
                                  @Nullable String id) {
    trackConnect(connection, firstName, lastName, gender, dob, email, id, null);
  }

  /**
   * Track a social media account connecting to the app.
   * Optionally updates the age and gender profile properties.
   *
   * @param connection Id of profile that connected (ex: Facebook)
   * @param id         can be arbitrary string
   * @param dob        date of birth. May be null
   * @param firstName  first name. May be null
   * @param lastName   last name. May be null
   * @param email      User email
   * @param extras     optional properties to be passed with the event. May be null for no
   *                   properties
   */
  public static void trackConnect(String connection, @Nullable String firstName,
                                  @Nullable String lastName, @Nullable Gender gender, @Nullable PartialDateInfo dob, @Nullable String email,
                                  @Nullable String id, @Nullable Map<String, Object> extras) {
    // The connection is the only required argument. When it is missing, nothing is tracked and the
    // profile age and gender are left as they were.
    if (TextUtils.isEmpty(connection)) {
      LogUtils.log("Error tracking connect. No connection specified.");
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);
    e.put(PARAM_CONNECTION, connection);

    // Names, id and email are checked only for null, so empty strings are sent. Registration
    // behaves differently and drops an empty email.
    if (firstName != null) {
      e.put(PARAM_CONNECT_FIRST_NAME, firstName);
    }
    if (lastName != null) {
      e.put(PARAM_CONNECT_LAST_NAME, lastName);
    }

    if (dob != null) {
      e.put(PARAM_CONNECT_BIRTHDAY, dob.toString());

      // The age is narrowed to int, and -1 leaves the profile age unchanged. The birthday string
      // is still attached to the event either way.
      int age = (int) dob.age();
      if (age != -1) {
        Analytics.getInstance().getProfilePropertiesEditor().setAge(age);
      }
    }

    if (gender != null) {
      // Gender updates the profile as well as the event. The event carries only the abbreviation.
      Analytics.getInstance().getProfilePropertiesEditor().setGender(gender);
      e.put(PARAM_CONNECT_GENDER, gender.getAbbrv());
    }

    if (id != null) {
      e.put(PARAM_CONNECT_ID, id);
    }
    if (email != null) {
      e.put(PARAM_CONNECT_EMAIL, email);
    }

    trackSystemEvent(CONNECT, e);
  }

  /**
   * Track ad event. See {@link AdEvent} for the supported ad events.
   *
   * @param event            ad event
   * @param backFill         true if the ad is a backfill
   * @param failureReason    reason of the failure. May be null
   * @param placementId      the ad network
   * @param adType           See {@link AdType} for supported types
   */
  public static void trackAd(AdEvent event, boolean backFill, @Nullable String failureReason,
                             String placementId, AdType adType) {
    trackAd(event, backFill, failureReason, placementId, adType, null);
  }

  /**
   * Track ad event. See {@link AdEvent} for the supported ad events.
   *
   * @param event            ad event
   * @param backFill         true if the ad is a backfill
   * @param failureReason    reason of the failure. May be null
   * @param placementId      the ad network
   * @param adType           See {@link AdType} for supported types
   * @param extras           additional properties to be attached to an event.
   */
  public static void trackAd(AdEvent event,
                             boolean backFill,
                             @Nullable String failureReason,
                             String placementId,
                             AdType adType,
                             @Nullable Map<String, Object> extras) {
    if (event == null) {
      LogUtils.log("Error tracking ad. Ad event cannot be null.");
      return;
    }

    // Only null is refused here; an empty placement id is sent as is.
    if (placementId == null) {
      LogUtils.log("Error tracking ad. Ad network cannot be null.");
      return;
    }

    if (adType == null) {
      LogUtils.log("Error tracking ad. Ad type cannot be null.");
      return;
    }

    Map<String, Object> e = ensureExtrasMap(extras);

    // Enums are sent as their String.valueOf text, not as objects.
    e.put(PARAM_AD_EVENT, String.valueOf(event));
    e.put(PARAM_AD_IS_BACKFILL, backFill);

    if (failureReason != null) {
      e.put(PARAM_AD_FAILURE_REASON, failureReason);
    }

    // The placement id is reported under the ad_network key.
    e.put(PARAM_AD_NETWORK, placementId);
    e.put(PARAM_AD_TYPE, String.valueOf(adType));

    trackSystemEvent(AD, e);
  }

  /**
   * Track ad controller event. See {@link AdEvent} for the supported ad events.
   *
   * @param event            ad event
   * @param failureReason    error message or reason for backfill. "none" if null
   * @param placementId      the ad network
   * @param adType           See {@link AdType} for supported types
   */
  public static void trackAdController(AdEvent event, @Nullable String failureReason,
                                       String placementId, AdType adType) {
    trackAdController(event, failureReason, placementId, adType, null);
  }

  /**
   * Track ad controller event. See {@link AdEvent} for the supported ad events.
   *
   * @param event            ad event
   * @param failureReason    error message or reason for backfill. "none" if null
   * @param placementId      the ad network
   * @param adType           See {@link AdType} for supported types
   * @param extras           additional properties to be attached to an event.
   */
  public static void trackAdController(AdEvent event, @Nullable String failureReason,
                                       String placementId, AdType adType,
                                       @Nullable Map<String, Object> extras) {
    if (event == null) {
      LogUtils.log("Error tracking ad controller. Ad event cannot be null.");
      return;
    }

    if (placementId == null) {
      LogUtils.log("Error tracking ad controller. Ad network cannot be null.");
      return;
    }

    if (adType == null) {
      LogUtils.log("Error tracking ad controller. Ad type cannot be null.");
      return;
    }

    // The controller event always carries a failure reason. trackAd instead leaves the key out
    // when the reason is null.
    if (failureReason == null) {
      failureReason = "none";
    }

    Map<String, Object> e = ensureExtrasMap(extras);

    e.put(PARAM_AD_EVENT, String.valueOf(event));
    e.put(PARAM_AD_FAILURE_REASON, failureReason);
    e.put(PARAM_AD_NETWORK, placementId);
    e.put(PARAM_AD_TYPE, String.valueOf(adType));

    trackSystemEvent(AD_CONTROLLER, e);
  }

  /**
   * Track level up event.
   *
   * @param previousLevel previous level, level achieved before leveling up
   * @param level         current level
   */
  public static void trackLevelUp(String previousLevel, String level) {
    trackLevelUp(previousLevel, level, null);
  }

  /**
   * Track level up event.
   *
   * @param previousLevel previous level, level achieved before leveling up
   * @param level         current level
   * @param extras        additional properties to be attached to an event.
   */
  public static void trackLevelUp(String previousLevel,
                                  String level,
                                  @Nullable Map<String, Object> extras) {
    // Both levels are checked only for null, so empty strings are tracked.
    if (previousLevel == null) {
      LogUtils.log("Error tracking level up.  Previous level must not be null.");
      return;
    }
    if (level == null) {
      LogUtils.log("Error tracking level up.  Level must not be null.");
      return;
    }
    Map<String, Object> e = ensureExtrasMap(extras);
    e.put(PARAM_LEVEL_UP_PREVIOUS_LEVEL, previousLevel);
    e.put(PARAM_LEVEL_UP_LEVEL, level);

    trackSystemEvent(LEVEL_UP, e);
  }


  /**
   * A game transaction line item: a named quantity, with an optional balance after the
   * transaction.
   */
  public static class Transaction {

    private final String name;
    private final int quantity;
    private final int balance;
    private final boolean withBalance;

    public Transaction(String name, int quantity, int balance) {
      this.name = name;
      this.quantity = quantity;
      this.balance = balance;
      withBalance = true;
    }

    public Transaction(String name, int quantity) {
      this.name = name;
      this.quantity = quantity;
      // This value is never sent. withBalance false is what keeps the balance key out of the
      // event.
      this.balance = Integer.MIN_VALUE;
      withBalance = false;
    }
  }

  /**
   * Each call starts a new dictionary; further entries are chained with and().
   */
  public static PrimitiveDictionary withExtras(String s, Object o) {
    return new PrimitiveDictionary().and(s, o);
  }

  /**
   * Each call starts a new Transactions list; further items are chained with and().
   */
  public static Transactions withTransactions(String item, int quantity) {
    return new Transactions().and(item, quantity);
  }

  public static Transactions withTransactions(String item, int quantity, int balance) {
    return new Transactions().and(item, quantity, balance);
  }

  /**
   * Entry point for building a PaymentInfo. The US amount is set first because trackPayment
   * refuses a payment without it.
   */
  public static PaymentInfo withAmountUS(int amount) {
    return new PaymentInfo().amountUS(amount);
  }

  public static void flushEvents() {
    // Forwards to Analytics so queued events are pushed without waiting for the regular schedule.
    Analytics.getInstance().flushEvents();
  }

  /**
   * Ensures that the given extras map is non-null, copying it so the caller's map is not modified.
   *
   * @param extras if non-null, this map will be copied into the returned one
   * @return if null, this is a new map, otherwise it is a shallow copy of the given extras
   */
  private static Map<String, Object> ensureExtrasMap(@Nullable Map<String, Object> extras) {
    // This returns a new map in both cases, so the fixed keys each method writes never change the
    // caller's map. Because those keys are put after the copy, they override caller extras that
    // use the same names.
    if (extras == null) {
      return new PrimitiveDictionary();
    } else {
      return new HashMap<>(extras);
    }
  }

  private static void trackSystemEvent(String eventName,
                                       @Nullable Map<String, Object> props) {
    // The props are copied into a fresh PrimitiveDictionary, so the event always holds this type
    // no matter which map ensureExtrasMap returned. A null props yields an event with no
    // properties. The public methods never pass null here, because they all go through
    // ensureExtrasMap first.
    PrimitiveDictionary ps = null;
    if (props != null) {
      ps = new PrimitiveDictionary();
      ps.putAll(props);
    }

    track(EventPriority.HIGH, EventType.EVENT, eventName, ps);
  }

  private static void track(@Nullable EventPriority eventPriority,
                            @Nullable EventType eventType,
                            @Nullable String eventName,
                            @Nullable Map<String, Object> props) {

    // Invalid requests are logged and dropped without throwing, so tracking never interrupts the
    // caller.
    if (!isRequestInvalid(eventPriority, eventType, eventName)) {
      LogUtils.log("tracking event %s %s", eventName, (props == null ? " with no extras" : props));

      EventDto e = new EventDto();
      e.setEventType(eventType);
      e.setPriority(eventPriority);
      // The timestamp is taken when the event is built and queued, not when it is sent.
      e.setTime(System.currentTimeMillis());
      e.setName(eventName);
      if (props != null) {
        // Properties are added into the DTO's own map rather than replacing it.
        e.getProperties().putAll(props);
      }

      // All events pass through defaultTracker, so a tracker set by setTracker receives every
      // event from this class.
      defaultTracker.trackEvent(e);
    }
  }

  @VisibleForTesting
  static void setTracker(ITracker tracker) {
    // Passing null restores the queueing tracker instead of leaving the field null. Because of
    // this, track never sees a null tracker.
    if (tracker == null) {
      defaultTracker = new DefaultTracker();
    } else {
      defaultTracker = tracker;
    }
  }

  private static boolean isRequestInvalid(EventPriority eventPriority, EventType eventType,
                                          String name) {
    boolean isFailedRequest = false;
    // Checks run in this order and the first failure wins. A request with several problems logs
    // only one of them.
    if (eventType == null) {
      isFailedRequest = true;
      LogUtils.logException(new Throwable("Event type cannot be null"));
    } else if (eventType.getValue() == EventType.DEVICE_PROPERTY.getValue()
        || eventType.getValue() == EventType.CLEAR_DEVICE_PROPERTIES.getValue()
        || eventType.getValue() == EventType.UNREGISTER_DEVICE_PROPERTY.getValue()
        ) {
      isFailedRequest = true;
      LogUtils
          .logException(new IllegalArgumentException(
              "Can't send " + eventType + ". Use Analytics.getInstance().getProfilePropertiesEditor()"
          ));
    } else if (name == null) {
      isFailedRequest = true;
      LogUtils.logException(new Throwable(), "Event name cannot be null");
    } else if (eventPriority == null) {
      isFailedRequest = true;
      LogUtils.logException(new Throwable("Event priority can't be null"));
    }
    return isFailedRequest;
  }

  private static class DefaultTracker implements ITracker {

    @Override
    public void trackEvent(EventDto event) {
      // This only queues the event; delivery happens later, or when flushEvents is called.
      Analytics.getInstance().queueEvent(event);
    }
  }

  @VisibleForTesting
  interface ITracker {

    void trackEvent(EventDto event);
  }
}
