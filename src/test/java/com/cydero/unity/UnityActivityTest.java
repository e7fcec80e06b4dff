/*
 * Exercises CyderoUnityActivity through Robolectric's activity controller: VIEW intents at
 * creation and through newIntent, the lifecycle calls that drive Nanigans, and the ad id request.
 * Results are read from the "Unity" and "Nanigans" log tags, so each assertion checks exact
 * messages in the order they were written.
 */
package com.cydero.unity;

import static com.cydero.testing.TestSupport.await;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydero.testing.PlatformFixture;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Unity activity: deep links to Unity, notifications cleared on resume, Nanigans; and the ad
 * id sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    @Test
    public void deepLinksReachUnityAndResumingClearsNotifications() {
        NotificationManager notifications =
                (NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification is posted before the activity exists, so an empty manager at the end
        // shows that resuming cleared it.
        notifications.notify(5, new Notification());

        ActivityController<CyderoUnityActivity> activity = Robolectric.buildActivity(CyderoUnityActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/chest"))).setup();
        // newIntent sends the second link to the activity that already exists, rather than to a
        // new one.
        activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/shop")));

        List<String> unity = logged("Unity");
        assertTrue(unity.contains("CyderoPlatform.HandleNativeOpenUrl(game://open/chest)"));
        assertTrue(unity.contains("CyderoPlatform.HandleNativeOpenUrl(game://open/shop)"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void nanigansIsStartedFedAndEnded() {
        ActivityController<CyderoUnityActivity> controller = fixture.launch();
        CyderoUnityActivity activity = controller.get();

        // The repeated "p1" logs only one setUserId(p1). The launch is tracked once, under the
        // first user id, and the event later carries the current id, p2.
        activity.setUserId("p1");
        activity.setUserId("p1");
        activity.setUserId("p2");
        activity.trackNanigansEvent("purchase", "gems", "4.99");
        // destroy() in the log comes from taking the activity all the way through destroy.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("setDebug(true)", "activityCreate(100000000000000, 123456)", "setUserId(p1)",
                "trackAppLaunch(p1)", "setUserId(p2)", "trackNanigansEvent(purchase, gems, 4.99, p2)", "destroy()"),
                logged("Nanigans"));
    }

    @Test
    public void theAdIdReachesUnityOnceAsNoneWithoutPlayServices() throws Exception {
        fixture.launch();
        final String message = "AnalyticsService.HandleGooglePlayAdIdReceived(none)";

        UnitySupport.sendGooglePlayAdIdToUnity();

        await("the ad id", () -> logged("Unity").contains(message));
        // The short wait gives a second send time to appear, so the count of 1 shows the ad id
        // went to Unity only once.
        Thread.sleep(200);
        assertEquals(1, Collections.frequency(logged("Unity"), message));
    }
}
