/*
 * Runs the README's start sequence as a test. The launcher activity is built from the manifest's
 * launch intent; then, as the Unity game would, Titan is pointed at an in-process collector and
 * CyderoPlatform is initialized with a Base64 JSON config. It tracks a custom event, a payment and
 * a level-up, flushes, and waits for sys.level_up at the collector. It asserts nothing beyond that
 * wait; the printed batches and Unity lines are there to be read.
 */
package com.cydero.example;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.cydero.analytics.Analytics;
import com.cydero.analytics.SimpleSettings;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.MessageDto;
import com.cydero.platform.CyderoPlatform;
import com.cydero.servers.TitanCollectorServer;
import com.cydero.testing.Collected;
import com.cydero.testing.TestSupport;
import com.cydero.unity.CyderoUnityActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command. Android (Robolectric, the host) creates CyderoUnityApplication and
 * launches CyderoUnityActivity from the manifest; the rest plays the Unity game's part.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final String TITAN_KEY = "example-titan-key";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume.
        Robolectric.buildActivity(CyderoUnityActivity.class, launch).setup();
        System.out.println("Started " + app.getClass().getName() + " and its launcher activity");

        // The game's part: Titan goes to the collector stand-in, then the platform starts.
        final TitanCollectorServer collector = new TitanCollectorServer(TITAN_KEY, 0);
        Analytics.initialize(app, new SimpleSettings(app, TITAN_KEY).withEndpoint(collector.getEndpoint()));
        // The config is JSON with the Titan key and a Helpshift id, Base64-encoded with NO_WRAP so
        // the string has no line breaks.
        String config = "{\"TitanKey\": \"" + TITAN_KEY + "\", "
                + "\"HelpshiftAppId\": \"example_platform_20170101000000000-abcdefghij12345\"}";
        CyderoPlatform platform = CyderoPlatform.getInstance();
        platform.initialize(app, Base64.encodeToString(config.getBytes(), Base64.NO_WRAP), false, "greeting", "hello");

        platform.trackCustomEvent("example_started", Collections.<String, Object>singletonMap("source", "readme"));
        platform.trackPayment(true, null, 499, 499, "USD", "Starter pack", "special-1", "store.starter",
                "starter", "payment-1", null);
        platform.trackLevelUp("2", null);
        platform.flushEvents();
        // Waits for the level-up before printing what arrived.
        TestSupport.await("the collector", () -> Collected.event(collector, "sys.level_up") != null);

        System.out.println("The collector received:");
        for (MessageDto batch : collector.getBatches()) {
            System.out.println("  batch " + batch.getSequence() + " from device " + batch.getDeviceToken());
            for (EventDto event : batch.getEvents()) {
                System.out.println("    " + event.getName() + " " + event.getProperties());
            }
        }
        System.out.println("Unity received:");
        for (String message : TestSupport.logged("Unity")) {
            System.out.println("  " + message);
        }
        // No @After here, so the collector is stopped at the end of the test itself.
        collector.stop();
    }
}
