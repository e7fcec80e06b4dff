/*
 * Exercises the Attribution singleton over two backends. Before each test, Adjust's request
 * handler is replaced by one that records each ActivityPackage and answers it, so Adjust's queue
 * moves on without a network; MAT calls are read back from the "MAT" log. PlatformFixture supplies
 * the app and launches activities. Each test initializes with a Config of event tokens and checks
 * the Adjust /event packages in order and the MAT log lines.
 */
package com.cydero.attribution;

import static com.cydero.testing.TestSupport.await;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.IRequestHandler;
import com.adjust.sdk.ResponseData;
import com.cydero.platform.model.Gender;
import com.cydero.testing.PlatformFixture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Attribution over Adjust (what it would send is caught at its request hook) and MAT (the
 * stand-in logs each call).
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Filled from Adjust's handler and read by the test thread while awaiting, hence a
     * copy-on-write list.
     */
    private final List<ActivityPackage> adjustPackages = new CopyOnWriteArrayList<>();

    @Before
    public void catchAdjustPackages() {
        AdjustFactory.setRequestHandler(new IRequestHandler() {
            private IPackageHandler packageHandler;

            @Override public void init(IPackageHandler packageHandler) { this.packageHandler = packageHandler; }
            @Override public void sendPackage(ActivityPackage activityPackage, int queueSize) {
                adjustPackages.add(activityPackage);
                // Reports a response so the package handler moves on to the next package; without
                // it the later packages would not be sent.
                packageHandler.sendNextPackage(ResponseData.buildResponseData(activityPackage));
            }
            @Override public void teardown() { }
        });
    }

    private static Attribution.Config config(String appToken) {
        // By the assertions below, the tokens are used for property changes, user id, revenue,
        // login and level up, in that order.
        return new Attribution.Config(appToken, "props1", "userid", "revenu", "login1", "levelu",
                "12345", "mat-conversion-key", false);
    }

    private List<String> adjustEvents() {
        // Renders each /event package as its token, then revenue and currency when present, then
        // callback_params, e.g. "revenu 4.99000 EUR null" for the purchase.
        List<String> events = new ArrayList<>();
        for (ActivityPackage activityPackage : adjustPackages) {
            if ("/event".equals(activityPackage.getPath())) {
                String revenue = activityPackage.getParameters().get("revenue");
                events.add(activityPackage.getParameters().get("event_token")
                        + (revenue != null ? " " + revenue + " " + activityPackage.getParameters().get("currency") : "")
                        + " " + activityPackage.getParameters().get("callback_params"));
            }
        }
        return events;
    }

    @Test
    public void eventsReachAdjustUnderTheirTokensAndMat() throws Exception {
        fixture.launch();
        Attribution attribution = Attribution.getSharedInstance();
        attribution.initialize(fixture.app, config("app123token4"));

        attribution.trackLevelUp("1", "2");
        attribution.trackLogin("facebook");
        attribution.trackIap("Pack", "store.pack", 499, "EUR");
        attribution.setTitanDeviceToken("t1");
        attribution.setTitanDeviceToken("t1");
        attribution.setUserId("u1");
        attribution.setUserId("u1");
        attribution.setAppVersion("2.0");

        // Six packages are expected although the token and user id are each set twice, so a
        // repeated value is not sent to Adjust again.
        await("the Adjust events", () -> adjustEvents().size() == 6);
        List<String> events = adjustEvents();
        // The pattern accepts either key order in the callback JSON.
        assertTrue(events.get(0), events.get(0).matches("levelu \\{\"(previous_level\":\"1\",\"level\":\"2|level\":\"2\",\"previous_level\":\"1)\"}"));
        assertEquals("login1 {\"login_type\":\"facebook\"}", events.get(1));
        // 499 goes in as the amount and Adjust receives 4.99000, so the amount is divided by 100.
        assertEquals("revenu 4.99000 EUR null", events.get(2));
        assertEquals("props1 {\"titan_device_token\":\"t1\"}", events.get(3));
        assertEquals("userid {\"user_id\":\"u1\"}", events.get(4));
        assertEquals("props1 {\"app_version\":\"2.0\"}", events.get(5));
        List<String> mat = logged("MAT");
        assertTrue(mat.contains("measureEvent(purchase 4.99 EUR ref store.pack items store.pack x1 @4.99 (Pack))"));
        // MAT hears of the token every time.
        assertEquals(2, Collections.frequency(mat, "setUserId(t1)"));
    }

    @Test
    public void userDataAndMilestonesReachMat() {
        fixture.launch();
        Attribution attribution = Attribution.getSharedInstance();
        attribution.initialize(fixture.app, config("app123token4"));

        attribution.setUserName("kim");
        // An invalid address is not passed to MAT; the valid one is.
        attribution.setUserEmail("not an e-mail");
        attribution.setUserEmail("kim@example.com");
        attribution.setUserGender(Gender.FEMALE);
        attribution.setUserAge(30);
        attribution.setUserFacebookId("fb1");
        attribution.setUserLocation(1.5, 2.5);
        attribution.trackFacebookInvitation();
        attribution.trackSmsInvitation();
        attribution.trackNewAccountCreated();
        attribution.trackTutorialComplete();
        // Each open passes a newly launched activity; the 20th open is logged as app_open_20,
        // every open but one sets existing user, and all 20 name the activity as referral source.
        for (int open = 1; open <= 20; open++) {
            attribution.trackAppOpen(fixture.launch().get());
        }

        List<String> mat = logged("MAT");
        assertTrue(mat.containsAll(java.util.Arrays.asList("setUserName(kim)", "setUserEmail(kim@example.com)",
                "setGender(1)", "setAge(30)", "setFacebookUserId(fb1)", "setLocation(1.5,2.5)",
                "measureEvent(invite_facebook)", "measureEvent(invite_sms)", "measureEvent(registration)",
                "measureEvent(tutorial_complete)")));
        assertFalse(mat.contains("setUserEmail(not an e-mail)"));
        assertEquals(1, Collections.frequency(mat, "measureEvent(app_open_02)"));
        assertEquals(1, Collections.frequency(mat, "measureEvent(app_open_20)"));
        assertEquals(19, Collections.frequency(mat, "setExistingUser(true)"));
        assertEquals(20, Collections.frequency(mat, "setReferralSources(com.cydero.unity.CyderoUnityActivity)"));
    }

    @Test
    public void anInvalidConfigLeavesItUninitialized() throws Exception {
        Attribution attribution = Attribution.getSharedInstance();
        // A null app token makes the config invalid, so the later calls reach neither backend and
        // only log the not-initialized message.
        attribution.initialize(fixture.app, config(null));

        attribution.trackLevelUp("1", "2");
        attribution.trackNewAccountCreated();
        attribution.setUserName("kim");

        assertTrue(logged("MAT").isEmpty());
        assertTrue(adjustPackages.isEmpty());
        assertTrue(logged("Attribution").contains(
                "Not initialized. Call Attribution.initialize(Activity) or Attribution.initialize(Activity, Config) to initialize."));
    }
}
