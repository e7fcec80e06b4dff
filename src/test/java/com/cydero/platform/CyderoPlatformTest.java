/*
 * Exercises CyderoPlatform as a game uses it, through PlatformFixture. initialize takes a Base64
 * config and starts Leanplum, HockeyApp, attribution (logged under MAT) and analytics depending on
 * which keys are present. Tracking is checked by flushing and awaiting each event at the fixture's
 * collector. Profile calls are checked in Analytics' DataRepository and the MAT log, and persisted
 * values in the APP_PREF preferences. Some tests imitate a new process by clearing static
 * singletons with TestSupport.setStatic before initializing again.
 */
package com.cydero.platform;

import static com.cydero.testing.Collected.count;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.cydero.analytics.Analytics;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.PartialDateInfo;
import com.cydero.attribution.Attribution;
import com.cydero.platform.model.AdEvent;
import com.cydero.platform.model.AdFailureReason;
import com.cydero.platform.model.AdType;
import com.cydero.platform.model.GameTransaction;
import com.cydero.platform.model.Gender;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.SampleConfig;
import com.cydero.testing.TestSupport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The facade a game calls: start from its config, tracking, profile, persisted values and logs.
 */
@RunWith(RobolectricTestRunner.class)
public class CyderoPlatformTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    @Test
    public void initializeSetsUpEachPartFromTheKeysPresentAndTracksTheInstallOnce() throws Exception {
        // With the full sample config every part starts, attribution logs its init call, and
        // APP_PREF records that the install was tracked.
        CyderoPlatform platform = fixture.initialize(SampleConfig.encode(SampleConfig.json()), "p_var", "default");

        assertTrue(platform.isLeanplumActive());
        assertTrue(platform.isHockeyAppActive());
        assertTrue(logged("MAT").contains("init(12345)"));
        assertTrue(fixture.app.getSharedPreferences("APP_PREF", 0).getBoolean("IS_INSTALL_TRACKED", false));
        // Waiting until sys.install reaches the collector makes the count taken next include the
        // first install event.
        fixture.flushAndAwait("sys.install");
        int installs = count(fixture.collector, "sys.install");

        // A new process with the same stored preferences.
        TestSupport.setStatic(CyderoPlatform.class.getName(), "instance", null);
        // With the instance field cleared, getInstance builds a new platform, while APP_PREF still
        // holds IS_INSTALL_TRACKED. This second initialize must therefore not track another
        // install.
        CyderoPlatform.getInstance().initialize(fixture.app, SampleConfig.encode(SampleConfig.json()), false,
                Collections.singletonMap("p_var", "default"));
        CyderoPlatform.getInstance().trackCustomEvent("after_restart", null);
        // Flushing until after_restart arrives gives any second install event time to be
        // collected, yet the count must stay the same.
        fixture.flushAndAwait("after_restart");
        assertEquals(installs, count(fixture.collector, "sys.install"));
    }

    @Test
    public void withoutLeanplumOrHockeyAppKeysThoseStayOff() {
        Map<String, String> variables = new HashMap<>();
        variables.put("m_var", "m_default");
        // Map-form definitions together with a config lacking LeanplumAppId and
        // HockeyAppIdAndroid: both report inactive, while attribution still starts.
        CyderoPlatform.getInstance().initialize(fixture.app,
                SampleConfig.without("LeanplumAppId", "HockeyAppIdAndroid"), true, variables);

        assertFalse(CyderoPlatform.getInstance().isLeanplumActive());
        assertFalse(CyderoPlatform.getInstance().isHockeyAppActive());
        assertTrue(logged("MAT").contains("init(12345)"));
    }

    @Test
    public void badConfigsLeaveItUninitializedUntilAGoodOne() throws Exception {
        // Clears Analytics' static instance so that isInitialized reflects only the calls in this
        // test.
        TestSupport.setStatic(Analytics.class.getName(), "analytics", null);
        CyderoPlatform platform = CyderoPlatform.getInstance();

        // Invalid JSON, a missing HelpshiftAndroidAppId and a missing TitanKey each leave
        // analytics uninitialized and attribution unstarted. So those keys are required, unlike
        // LeanplumAppId below.
        platform.initialize(fixture.app, Base64.encodeToString("{not json".getBytes(), Base64.NO_WRAP), false);
        platform.initialize(fixture.app, SampleConfig.without("HelpshiftAndroidAppId"), false);
        platform.initialize(fixture.app, SampleConfig.without("TitanKey"), false);
        assertFalse(Analytics.isInitialized());
        assertTrue(logged("MAT").isEmpty());
        // Variable definitions come as name-value pairs: an odd count or a null value is rejected
        // with IllegalArgumentException.
        try {
            platform.initialize(fixture.app, SampleConfig.encode(SampleConfig.json()), false, "odd");
            fail("odd variable definitions");
        } catch (IllegalArgumentException expected) {
        }
        try {
            platform.initialize(fixture.app, SampleConfig.encode(SampleConfig.json()), false, "name", null);
            fail("null variable definition");
        } catch (IllegalArgumentException expected) {
        }

        // A config lacking only LeanplumAppId still succeeds after all the failed attempts, so
        // none of them blocks a later initialize.
        platform.initialize(fixture.app, SampleConfig.without("LeanplumAppId"), false);
        assertTrue(Analytics.isInitialized());
    }

    @Test
    public void eachTrackCallReachesTheCollector() throws Exception {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        // The launched activity becomes the current activity passed to trackAppOpen.
        fixture.launch();

        platform.trackCustomEvent("custom", Collections.<String, Object>singletonMap("k", "v"));
        platform.trackError("boom");
        platform.trackAppOpen(ActivityManager.getInstance().getCurrentActivity(), null);
        platform.trackFirstTimeExperienceFlow(3, true, false, 40, null);
        platform.trackGameTransaction(new GameTransaction("gems", -5, 10), "spend", "shop", "t1", null);
        // Of the two amounts, 499 is the one reported as amount_us and added to the local payments
        // total; 399 is not used for either.
        platform.trackPayment(true, null, 399, 499, "EUR", "Pack", "sp1", "store.pack", "pack", "pay1", null);
        platform.trackRegistration("kim@example.com", "email", true, null);
        platform.trackViral("Facebook", null);
        platform.trackPromo("click", "banner", "promo1", null);
        platform.trackAchievement("a1", "First", "gc", null);
        platform.trackConnect("facebook", "Kim", "Lee", Gender.FEMALE, PartialDateInfo.yearMonthDay(1990, 5, 2),
                "kim@example.com", "fb1", null);
        platform.trackAd(AdEvent.SHOW, true, AdFailureReason.NONE, "net", AdType.INTERSTITIAL, null);
        platform.trackAdController(AdEvent.REQUEST, AdFailureReason.TIMEOUT, "net", AdType.BANNER, null);
        platform.trackLevelUp("5", null);

        // Each flushAndAwait waits for the named event. Integer properties come back as Long,
        // which is why 3L, 10L and 499L are compared.
        assertEquals("v", fixture.flushAndAwait("custom").getProperties().get("k"));
        // The one-argument trackError adds a stacktrace property; the two-argument call with
        // false, in the next test, leaves it out.
        assertTrue(fixture.flushAndAwait("app_error").getProperties().containsKey("stacktrace"));
        assertTrue(fixture.flushAndAwait("sys.app_open").getProperties().containsKey("level"));
        assertEquals(3L, fixture.flushAndAwait("sys.fte_flow").getProperties().get("step"));
        assertEquals(10L, fixture.flushAndAwait("sys.game_transaction").getProperties().get("gems_balance"));
        assertEquals(499L, fixture.flushAndAwait("sys.payment").getProperties().get("amount_us"));
        assertEquals("email", fixture.flushAndAwait("sys.registration").getProperties().get("registration_type"));
        assertEquals("Facebook", fixture.flushAndAwait("sys.viral").getProperties().get("viral_type"));
        assertEquals("promo1", fixture.flushAndAwait("sys.promo").getProperties().get("promo_id"));
        assertEquals("a1", fixture.flushAndAwait("sys.achievement").getProperties().get("achievement_id"));
        assertEquals("Kim", fixture.flushAndAwait("sys.connect").getProperties().get("first_name"));
        // A birthday ten days past, thirty years back, makes the profile age 30.
        Calendar birthday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        birthday.add(Calendar.DAY_OF_MONTH, -10);
        // One is added to the month because Calendar months start at 0, while yearMonthDay takes 1
        // to 12.
        platform.trackConnect("sms", null, null, null, PartialDateInfo.yearMonthDay(birthday.get(Calendar.YEAR) - 30,
                birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH)), null, null, null);
        // The age is read from the stored sys.age property, not from an event.
        assertEquals(Long.valueOf(30), Analytics.getInstance().repository().getLong("sys.age"));
        assertEquals("show", fixture.flushAndAwait("sys.ad").getProperties().get("ad_event"));
        assertEquals("timeout", fixture.flushAndAwait("sys.ad_controller").getProperties().get("ad_failure_reason"));
        // No level was tracked before this one, so previous_level is an empty string.
        assertEquals("", fixture.flushAndAwait("sys.level_up").getProperties().get("previous_level"));

        // Attribution hears of the tutorial, the purchase, the new account and the invitation.
        List<String> mat = logged("MAT");
        assertTrue(mat.contains("measureEvent(tutorial_complete)"));
        assertTrue(mat.contains("measureEvent(registration)"));
        // The viral type Facebook reaches attribution as invite_facebook, and sms as invite_sms in
        // the next test.
        assertTrue(mat.contains("measureEvent(invite_facebook)"));
        // The total is 499 from the single payment, and the last level, "5", is kept as a string.
        assertEquals(499, platform.getLocalPersistedPaymentsTotal());
        assertEquals("5", platform.getLocalPersistedLevel());
    }

    @Test
    public void levelUpSendsThePreviousLevelAndPaymentsAddUp() throws Exception {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        platform.trackLevelUp("5", null);
        // The first level-up is flushed before the second is tracked, and the second event reports
        // "5" as its previous level.
        fixture.flushAndAwait("sys.level_up");
        platform.trackLevelUp("6", Collections.<String, Object>singletonMap("second", true));
        platform.trackPayment(true, null, 100, 100, "USD", null, null, null, null, null, null);
        platform.trackPayment(true, null, 250, 250, "USD", null, null, null, null, null, null);
        // The failed 900 payment is not added, so the total is 100 + 250 = 350.
        platform.trackPayment(false, "declined", 900, 900, "USD", null, null, null, null, null, null);
        platform.trackViral("sms", null);
        platform.trackError("quiet", false);
        // A connect call with only a connection type still sends sys.connect, carrying connection
        // "sms".
        platform.trackConnect("sms", null, null, null, null, null, null, null);

        assertEquals("5", fixture.flushAndAwait("second").getProperties().get("previous_level"));
        assertEquals(350, platform.getLocalPersistedPaymentsTotal());
        assertEquals("6", platform.getLocalPersistedLevel());
        assertTrue(logged("MAT").contains("measureEvent(invite_sms)"));
        assertFalse(fixture.flushAndAwait("app_error").getProperties().containsKey("stacktrace"));
        assertEquals("sms", fixture.flushAndAwait("sys.connect").getProperties().get("connection"));
    }

    @Test
    public void eventToolsBuildWhatTheySay() {
        CyderoPlatform platform = CyderoPlatform.getInstance();
        // withExtras returns a map holding the given key and value, withTransactions builds a
        // single entry from a name and two numbers, and withAmountUS stores its argument as
        // amountUSCents.
        assertEquals(3, platform.withExtras("a", 3).get("a"));
        assertEquals(1, platform.withTransactions("gems", 2, 7).size());
        assertEquals(Integer.valueOf(250), platform.withAmountUS(250).getAmountUSCents());
    }

    @Test
    public void profileMethodsReachTheStoredPropertiesAndAttribution() throws Exception {
        fixture.launch();
        CyderoPlatform platform = fixture.initialize(SampleConfig.encode(SampleConfig.json()));
        // The same repository reference is read after the removals and again after the restart
        // below, so Analytics keeps it across them.
        com.cydero.analytics.DataRepository stored = Analytics.getInstance().repository();

        platform.setProfileAge(30);
        platform.setProfileGender(Gender.MALE);
        platform.setProfileUserName("kim");
        platform.setProfileUserId("u1");
        platform.setProfileUserEmail("kim@example.com");
        platform.setProfileFacebookId("fb1");
        platform.setProfilePushToken("push1");
        platform.setProfileLocation(1.5, 2.5, 3.5);
        platform.setProfileStore("play");
        platform.setProfileCustomProperty("color", "red");

        assertEquals(Long.valueOf(30), stored.getLong("sys.age"));
        // Gender.MALE is stored as "M", logged to attribution as setGender(0), and sent to
        // Leanplum as MALE.
        assertEquals("M", stored.get("sys.gender"));
        assertEquals("kim", stored.get("sys.user_name"));
        assertEquals("u1", stored.get("sys.user_id"));
        assertEquals("kim@example.com", stored.get("sys.user_email"));
        assertEquals("fb1", stored.get("sys.facebook_uid"));
        assertEquals("push1", stored.get("sys.push_token"));
        // Only the latitude is checked in the store; the MAT log line shows all three location
        // values.
        assertEquals(Double.valueOf(1.5), stored.getDouble("sys.lat"));
        assertEquals("play", stored.get("sys.store"));
        assertEquals("red", stored.get("color"));
        List<String> mat = logged("MAT");
        assertTrue(mat.containsAll(Arrays.asList("setAge(30)", "setGender(0)", "setUserName(kim)",
                "setUserEmail(kim@example.com)", "setFacebookUserId(fb1)", "setLocation(1.5,2.5,3.5)")));
        assertEquals("kim", fixture.flushAndAwait("sys.user_name").getProperties().get("sys.user_name"));
        // Leanplum requests are sent asynchronously, so this check polls.
        TestSupport.await("the gender at Leanplum", () -> fixture.leanplum.getRequests().toString().contains("MALE"));

        platform.removeProfileAge();
        platform.removeProfileGender();
        platform.removeProfileUserName();
        platform.removeProfileUserId();
        platform.removeProfileUserEmail();
        platform.removeProfileFacebookId();
        platform.removeProfilePushToken();
        platform.removeProfileLocation();
        platform.removeProfileStore();
        platform.removeProfileCustomProperty("color");

        // A removed age reads back as 0, while every other removed key is gone entirely. Removing
        // the location clears both sys.lat and sys.lng.
        assertEquals(Long.valueOf(0), stored.getLong("sys.age"));
        for (String key : new String[]{"sys.gender", "sys.user_name", "sys.user_id", "sys.user_email",
                "sys.facebook_uid", "sys.push_token", "sys.lat", "sys.lng", "sys.store", "color"}) {
            assertFalse(key, stored.has(key));
        }

        // A new process whose config has no attribution keys.
        TestSupport.setStatic(CyderoPlatform.class.getName(), "instance", null);
        // Both singletons are cleared so that attribution is rebuilt from a config without Adjust
        // or MAT keys. The user id must still reach the repository without attribution.
        TestSupport.setStatic(Attribution.class.getName(), "sharedInstance", null);
        platform = fixture.initialize(SampleConfig.without("AdjustAndroidAppToken", "MatAdvertiserId", "MatConversionKey"));
        platform.setProfileUserId("u2");
        assertEquals("u2", stored.get("sys.user_id"));
    }

    @Test
    public void persistedValuesReadBack() {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));

        platform.setPersistedValue("name", "kim");
        platform.setPersistedValue("count", 7);

        assertEquals("kim", platform.getPersistedValue("name"));
        assertEquals(7, platform.getPersistedIntValue("count"));
        // An int that was never set reads as 0, and a string as null.
        assertEquals(0, platform.getPersistedIntValue("never"));
        assertNull(platform.getPersistedValue("never"));
        // Persisted values share the APP_PREF file that also holds IS_INSTALL_TRACKED.
        assertEquals("kim", fixture.app.getSharedPreferences("APP_PREF", 0).getString("name", null));
    }

    @Test
    public void addedHandlersReceiveTheSdkLogInDebugAndProduction() throws Exception {
        // The same checks run once with isProd false and once with it true.
        for (boolean isProd : new boolean[]{false, true}) {
            // The platform builds Titan itself here, so its log goes to the platform's logger.
            TestSupport.resetSdk();
            final List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
            Handler handler = new Handler() {
                @Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
                @Override public void flush() { }
                @Override public void close() { }
            };
            CyderoPlatform platform = CyderoPlatform.getInstance();
            platform.initialize(fixture.app, SampleConfig.without("LeanplumAppId"), isProd);
            // The handler is added after initialize, and the next event's log line must still
            // reach it in both modes.
            platform.addHandler(handler);

            platform.trackCustomEvent("logged", null);
            assertTrue("isProd " + isProd, lines.toString().contains("tracking event logged"));

            platform.removeHandler(handler);
            // After removeHandler, a later event's line must not appear in the list.
            platform.trackCustomEvent("not_logged", null);
            assertFalse(lines.toString().contains("not_logged"));
        }
    }
}
