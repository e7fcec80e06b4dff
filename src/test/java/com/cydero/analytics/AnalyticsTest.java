/*
 * Drives Titan's public entry points (Analytics.initialize, Tracker, the profile editor and the
 * token getters) against a TitanCollectorServer that is created for each test and stopped after
 * it. Most tests go through start(), which initializes with settings aimed at that collector,
 * waits for a device token, asks for a flush and waits for the install event. Results are read
 * back from what the collector received, from lines logged under named loggers, and from shared
 * preferences. Delivery happens off the test thread, so each check on the collector sits behind
 * await.
 */
package com.cydero.analytics;

import static com.cydero.testing.Collected.count;
import static com.cydero.testing.Collected.event;
import static com.cydero.testing.Collected.events;
import static com.cydero.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.EventPriority;
import com.cydero.servers.TitanCollectorServer;
import com.cydero.testing.TestSupport;
import com.squareup.tape.QueueFile;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Titan from its public starts against the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TitanCollectorServer collector;

    @Before
    public void startCollector() throws Exception {
        // The collector accepts "key"; rejectedKeyEndsInTheListenersFailure starts with "wrong" to
        // get a rejection.
        collector = new TitanCollectorServer("key", 0);
    }

    @After
    public void stop() throws Exception {
        // Stopping the collector and resetting the SDK's static state lets the next test start
        // uninitialized, which beforeInitializeCallsAreNoOpsAndSysEventsNeedPermission depends on.
        collector.stop();
        TestSupport.resetSdk();
    }

    private SimpleSettings settings(String apiKey) {
        // Every test's settings carry this collector's endpoint, so no send leaves the process.
        return new SimpleSettings(app, apiKey).withEndpoint(collector.getEndpoint());
    }

    /**
     * Initializes and flushes the install. A token that arrives before the start's own check means
     * no flush until the alarm, so the flush is asked for here.
     */
    private void start() throws Exception {
        Analytics.initialize(app, settings("key"));
        await("the token", () -> Analytics.getInstance().getDeviceToken() != null);
        Tracker.flushEvents();
        // Once this returns, a test can count on a registered token and a first delivered batch.
        await("the install", () -> event(collector, "sys.install") != null);
    }

    @Test
    public void registersDeliversAndHandsOnTheToken() throws Exception {
        start();

        String token = Analytics.getInstance().getDeviceToken();
        // The token the SDK holds is one the collector issued, and it is also stored in the
        // "general_data_repo" preferences under "sys.device_token".
        assertTrue(collector.getDevices().containsKey(token));
        assertEquals(token, app.getSharedPreferences("general_data_repo", Context.MODE_PRIVATE).getString("sys.device_token", null));
        await("the token to Unity", () -> {
            boolean toUnity = false;
            // Every issued token is tried, not just the current one, and any of them reaching the
            // Unity log is enough.
            for (String issued : collector.getDevices().keySet()) {
                toUnity |= TestSupport.logged("Unity").contains("CyderoPlatform.TitanDeviceTokenReceived(" + issued + ")");
            }
            return toUnity;
        });
        // Starting Titan also produces output from the Helpshift helper's logger.
        assertFalse(TestSupport.logged("com.cydero.help.HelpshiftHelper").isEmpty());
        // The install time is a millisecond time past int range.
        assertTrue((Long) event(collector, "sys.install_time").getProperties().get("sys.install_time") > Integer.MAX_VALUE);

        Map<String, Object> chest = new HashMap<>();
        chest.put("coins", 5);
        chest.put("weight", 0.1);
        Tracker.track("opened_chest", chest);
        Tracker.flushEvents();
        await("the custom event", () -> event(collector, "opened_chest") != null);
        // The collector reads whole numbers back as Long, so the int 5 comes back as 5L, while 0.1
        // stays a double.
        assertEquals(5L, event(collector, "opened_chest").getProperties().get("coins"));
        assertEquals(0.1, event(collector, "opened_chest").getProperties().get("weight"));
    }

    @Test
    public void rejectedKeyEndsInTheListenersFailure() throws Exception {
        final List<Throwable> failures = new ArrayList<>();
        Analytics.initialize(app, settings("wrong"));

        // The listener form of getDeviceToken; only failures are recorded, and await polls until
        // one arrives.
        Analytics.getInstance().getDeviceToken(new DeviceTokenListener() {
            @Override public void onDeviceTokenRetrieved(String token) { }
            @Override public void onDeviceTokenFailed(Throwable throwable) { failures.add(throwable); }
        });

        await("the failure", () -> !failures.isEmpty());
        // After the rejection there is no token, and the collector registered no device.
        assertNull(Analytics.getInstance().getDeviceToken());
        assertTrue(collector.getDevices().isEmpty());
    }

    @Test
    public void installIsTrackedOnceAndAVersionChangeReregisters() throws Exception {
        start();
        // Devices registered by the first start, compared after the version change.
        int registrations = collector.getDevices().size();
        // As after a restart: the first start has taken its sent batch off the queue file.
        final File highQueue = new File(Settings.getDefaultBufferFolder(app), EventPriority.HIGH.getValue() + "analytics.events");
        await("the sent batch removed", () -> {
            // The queue file is closed on each poll, so the poll leaves no open handle on the file
            // the restarted SDK reads.
            QueueFile queueFile = new QueueFile(highQueue);
            boolean empty = queueFile.isEmpty();
            queueFile.close();
            return empty;
        });

        // Robolectric's package manager is changed in place to version code 2, name "2.0", as an
        // app update would be.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.versionCode = 2;
        packageInfo.versionName = "2.0";
        // Clearing Analytics' static "analytics" field makes the next initialize build a new
        // instance, as after a restart.
        TestSupport.setStatic(Analytics.class.getName(), "analytics", null);
        Analytics.initialize(app, settings("key"));
        // Waits until the new start has recorded version 2 in "install_repo" before asking for the
        // flush.
        await("the version check", () -> app.getSharedPreferences("install_repo", Context.MODE_PRIVATE)
                .getInt("last_version_code", 0) == 2);
        Tracker.flushEvents();

        // lastValueOfType gives the newest match, so 2L here must come from a device property sent
        // after the change.
        await("the new version", () -> Long.valueOf(2).equals(lastValueOfType(EventType.DEVICE_PROPERTY, "sys.android_version_code")));
        assertEquals("2.0", lastValueOfType(EventType.DEVICE_PROPERTY, "sys.app_version"));
        assertTrue(collector.getDevices().size() > registrations);
        // The install event is tracked once over both starts; the version change brings a new
        // registration instead.
        assertEquals(1, count(collector, "sys.install"));
    }

    @Test
    public void profileSettersStoreAndSendDeviceProperties() throws Exception {
        start();
        ProfilePropertiesEditor editor = Analytics.getInstance().getProfilePropertiesEditor();

        editor.setUserName("kim");
        // setUserName writes to the repository at once, and null removes the key.
        assertEquals("kim", Analytics.getInstance().repository().get("sys.user_name"));
        editor.setUserName(null);
        assertNull(Analytics.getInstance().repository().get("sys.user_name"));
        Tracker.flushEvents();

        // The flush sends both the earlier "kim" device property and an unregister event that
        // names the removed key.
        await("the deletion", () -> event(collector, ProfilePropertiesChangedImpl.ANALYTICS_UNREGISTER_PROPERTY) != null);
        assertEquals("kim", lastValueOfType(EventType.DEVICE_PROPERTY, "sys.user_name"));
        assertTrue(event(collector, ProfilePropertiesChangedImpl.ANALYTICS_UNREGISTER_PROPERTY).getProperties().containsKey("sys.user_name"));
    }

    /**
     * Walks the collected events in order and overwrites on each match, so it returns the last
     * matching value, or null if none matches.
     */
    private Object lastValueOfType(EventType type, String key) {
        Object value = null;
        for (EventDto event : events(collector)) {
            if (event.getEventType() == type && event.getProperties().containsKey(key)) {
                value = event.getProperties().get(key);
            }
        }
        return value;
    }

    @Test
    public void connectivitySchedulesAndTheAlarmFlushes() throws Exception {
        // The builder's start neither tracks the install nor queues, so nothing is scheduled yet.
        Analytics.initialize(app, new Analytics.Builder().withSettings(settings("key")));
        await("the token", () -> Analytics.getInstance().getDeviceToken() != null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With nothing queued, no alarm has been set.
        assertNull(alarms.peekNextScheduledAlarm());

        // A connectivity broadcast is what makes the SDK set its flush alarm.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("a scheduled flush", () -> alarms.peekNextScheduledAlarm() != null);
        // Tracked after the alarm is set and never flushed by hand, so only the alarm's flush can
        // deliver it.
        Tracker.track("waiting");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());

        await("the alarm's flush", () -> event(collector, "waiting") != null);
    }

    @Test
    public void beforeInitializeCallsAreNoOpsAndSysEventsNeedPermission() throws Exception {
        // Before initialize, tracking, profile edits, flushing and token calls must neither throw
        // nor call the listener.
        Tracker.track("too_early");
        Analytics.getInstance().getProfilePropertiesEditor().setUserName("kim");
        Tracker.flushEvents();
        assertNull(Analytics.getInstance().getDeviceToken());
        Analytics.getInstance().getDeviceToken(new DeviceTokenListener() {
            @Override public void onDeviceTokenRetrieved(String token) { fail("a token before initialize"); }
            @Override public void onDeviceTokenFailed(Throwable throwable) { fail("a failure before initialize"); }
        });
        assertFalse(Analytics.isInitialized());

        start();
        // With default settings, a "sys." name passed to Tracker.track is refused while a plain
        // name goes through.
        Tracker.track("sys.not_allowed");
        Tracker.track("allowed");
        Tracker.flushEvents();

        await("the allowed event", () -> event(collector, "allowed") != null);
        assertNull(event(collector, "sys.not_allowed"));
        // The event tracked before initialize was not kept for later either.
        assertNull(event(collector, "too_early"));
    }

    @Test
    public void otherPublicFormsBuildTheirSettings() throws Exception {
        final List<String> lines = new ArrayList<>();
        // In this form the booleans map, as asserted below, to installTrackingEnabled false and
        // allowSysEventsAsCustomEvents true.
        Analytics.initialize(app, "key", new Logger() {
            @Override public void log(String message) { lines.add(message); }
            @Override public void visibleLog(String message) { }
            @Override public void logException(Throwable throwable) { }
        }, false, true);

        Settings settings = Analytics.getInstance().getSettings();
        assertFalse(settings.installTrackingEnabled());
        assertTrue(settings.allowSysEventsAsCustomEvents());
        Tracker.track("logged");
        // The given logger receives lines when an event is tracked.
        assertFalse(lines.isEmpty());

        TestSupport.setStatic(Analytics.class.getName(), "analytics", null);
        // The key-only form takes the default buffer folder.
        Analytics.initialize(app, "other");
        assertEquals("other", Analytics.getInstance().getSettings().apiKey());
        assertEquals(Settings.getDefaultBufferFolder(app), Analytics.getInstance().getSettings().bufferFolder());
    }
}
