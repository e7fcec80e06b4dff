/*
 * Drives push end to end under Robolectric: deliver sends the broadcast, idles the main looper so
 * the receiver runs and starts a service, then runs that service through its controller. unityData
 * reads the "Unity" log afresh on each call and counts what reached Unity, while notifications()
 * reads the shadow notification manager. Each test depends on call order: messages that arrive
 * before setUnityReady are held and then released in arrival order. The readiness and notification
 * flags are static, so PlatformFixture's reset between tests matters.
 */
package com.cydero.unity;

import static com.cydero.testing.TestSupport.await;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import com.cydero.testing.PlatformFixture;
import com.cydero.testing.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Push from GCM and ADM: registration, and messages routed to Unity and to a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Only Unity log lines with this prefix carry push payloads; other Unity messages, such as
     * deep links, are left out of the counts.
     */
    private static final String UNITY_DATA = "CyderoPlatform.HandleNativeRemoteNotificationData(";

    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Each call rereads the whole log, so sizes checked after an await reflect everything
     * delivered up to that moment.
     */
    private List<String> unityData() {
        List<String> data = new ArrayList<>();
        for (String message : logged("Unity")) {
            if (message.startsWith(UNITY_DATA)) {
                data.add(message);
            }
        }
        return data;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Sends the broadcast as the push service does, and runs the service the receiver started.
     */
    private void deliver(Intent push, Class<? extends android.app.IntentService> handler) {
        fixture.app.sendOrderedBroadcast(push, null);
        // Broadcasts are delivered through the main looper, so the receiver has not run, and no
        // service has started, until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent off the started-service queue means the next deliver finds only the
        // service its own broadcast started.
        Intent started = shadowOf(fixture.app).getNextStartedService();
        assertEquals(handler.getName(), started.getComponent().getClassName());
        // The handler is created and started with the exact intent the receiver built, so extras
        // and wake-lock bookkeeping match a real start.
        Robolectric.buildIntentService(handler, started).create().startCommand(0, 1);
    }

    /**
     * Runs the handler on a message that carries no extras at all; it must end without a failure.
     */
    private static void deliverWithoutExtras(Intent push, Class<? extends android.app.IntentService> handler) {
        // There is no broadcast and no receiver here, so no wake lock is taken and no started
        // service is consumed; the intent goes straight to the handler.
        Robolectric.buildIntentService(handler, push).create().startCommand(0, 1);
    }

    private String title() {
        // Reads the notification at index 0 anew on each call, so awaiting a change of title sees
        // the latest state of the list.
        return notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Every wake lock a receiver took has been released by the handler it started.
     */
    private static void assertNoWakeLockHeld() {
        // Only the most recent wake lock is checked. The result is null if no receiver ever
        // created one, and that also passes.
        PowerManager.WakeLock latest = ShadowPowerManager.getLatestWakeLock();
        assertTrue(latest == null || !latest.isHeld());
    }

    @Test
    public void gcmRegistersOnceAndKeepsTheIdWithTheVersion() throws Exception {
        fixture.launch();
        final SharedPreferences prefs = fixture.app.getSharedPreferences("CyderoUnityActivity", Context.MODE_PRIVATE);
        // Setting a sender id starts registration in the background. Both the id and the app
        // version it was taken under end up in the "CyderoUnityActivity" preferences; the stored
        // version is expected to be 1.
        CyderoUnityActivity.setGcmSenderId("123");
        await("the stored registration", () -> prefs.contains("GCM_REG_VERSION"));
        String id = CyderoUnityActivity.getGcmRegId();
        assertEquals(id, prefs.getString("GCM_REG_ID", null));
        assertEquals(1, prefs.getInt("GCM_REG_VERSION", 0));

        // A new process reuses the id stored for this version.
        TestSupport.setStatic(CyderoUnityActivity.class.getName(), "gcmRegId", null);
        // No await follows, so with a matching stored version the id is restored synchronously
        // from preferences, without registering again.
        CyderoUnityActivity.setGcmSenderId("123");
        assertEquals(id, CyderoUnityActivity.getGcmRegId());

        // One stored under another version is replaced.
        TestSupport.setStatic(CyderoUnityActivity.class.getName(), "gcmRegId", null);
        // commit writes synchronously, unlike apply, so the next call already sees version 0. The
        // mismatch forces a fresh registration in the background, which is why the test waits for
        // a different id.
        prefs.edit().putInt("GCM_REG_VERSION", 0).commit();
        CyderoUnityActivity.setGcmSenderId("123");
        await("a new registration", () -> CyderoUnityActivity.getGcmRegId() != null
                && !id.equals(CyderoUnityActivity.getGcmRegId()));
    }

    @Test
    public void gcmMessagesWaitForUnityAndNotifyInTheBackground() throws Exception {
        // Unity is not ready yet, so this message only raises a notification, with its title and
        // text taken from AndroidTitle and AndroidText. Its "id" extra shows up later in the Unity
        // data as "id":"1".
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Message", "{\"Text\":\"Hello\",\"AndroidTitle\":\"News\",\"AndroidText\":\"Read it\"}")
                .putExtra("id", "1"), UnityGcmMessageHandler.class);
        await("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it", shown.extras.getString(Notification.EXTRA_TEXT));

        UnityGcmMessageHandler.setIsNotificationEnabled(false);
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", "2"), UnityGcmMessageHandler.class);
        // The pause gives background work time to forward anything early. The empty list shows
        // both messages are still held.
        Thread.sleep(200);
        assertTrue(unityData().isEmpty());

        // Releasing is synchronous: both held messages are in the log at once, id 1 before id 2.
        UnityGcmMessageHandler.setUnityReady();
        assertEquals(2, unityData().size());
        assertTrue(unityData().get(0).contains("\"id\":\"1\""));
        assertTrue(unityData().get(1).contains("\"id\":\"2\""));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Message", "{\"Text\":\"Again\"}"), UnityGcmMessageHandler.class);
        // Once Unity is ready a message is forwarded straight away. Notifications are still off,
        // so the first notification keeps its text, "Read it".
        await("the message at once", () -> unityData().size() == 3);
        assertEquals("Read it", notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // A message with no extras is not forwarded; a literal app label titles a notification.
        deliverWithoutExtras(new Intent("com.google.android.c2dm.intent.RECEIVE"), UnityGcmMessageHandler.class);
        UnityGcmMessageHandler.setIsNotificationEnabled(true);
        TestSupport.useLiteralAppLabel(fixture.app, "Literal Game");
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Message", "{\"Text\":\"Bye\"}"), UnityGcmMessageHandler.class);
        await("the literal label", () -> "Literal Game".equals(title()));
        // The four entries are ids 1 and 2, "Again" and "Bye"; the message without extras added
        // nothing.
        assertEquals(4, unityData().size());
    }

    @Test
    public void admRegistersOnceAndMessagesTakeTheSameRoute() throws Exception {
        ActivityController<CyderoUnityActivity> activity = fixture.launch();
        // A second registerWithAdm keeps the same id, so registration happens only once.
        CyderoUnityActivity.registerWithAdm();
        String id = CyderoUnityActivity.getAdmRegId();
        assertNotNull(id);
        CyderoUnityActivity.registerWithAdm();
        assertEquals(id, CyderoUnityActivity.getAdmRegId());
        // Idling delivers the REGISTRATION broadcast; its receiver starts the ADM handler with the
        // id, and running that handler must release the receiver's wake lock.
        shadowOf(Looper.getMainLooper()).idle();
        Intent registration = shadowOf(fixture.app).getNextStartedService();
        assertEquals(UnityAdmMessageHandler.class.getName(), registration.getComponent().getClassName());
        assertEquals(id, registration.getStringExtra("registration_id"));
        Robolectric.buildIntentService(UnityAdmMessageHandler.class, registration).create().startCommand(0, 1);
        assertNoWakeLockHeld();

        // The activity is paused so the app counts as backgrounded. The message has no
        // AndroidTitle, so the notification takes the app's label, "Cydero Platform".
        activity.pause();
        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("Message", "{\"Text\":\"Hi\"}"), UnityAdmMessageHandler.class);
        await("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Cydero Platform", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNoWakeLockHeld();
        // ADM keeps its own readiness flag, apart from GCM's, so nothing reaches Unity until
        // UnityAdmMessageHandler.setUnityReady.
        assertTrue(unityData().isEmpty());

        UnityAdmMessageHandler.setUnityReady();
        assertEquals(1, unityData().size());
        assertTrue(unityData().get(0).contains("Hi"));

        // A message with no extras is not forwarded; a literal app label titles a notification.
        deliverWithoutExtras(new Intent("com.amazon.device.messaging.intent.RECEIVE"), UnityAdmMessageHandler.class);
        TestSupport.useLiteralAppLabel(fixture.app, "Literal Game");
        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("Message", "{\"Text\":\"Bye\"}"), UnityAdmMessageHandler.class);
        await("the literal label", () -> "Literal Game".equals(title()));
        // The two entries are "Hi" and "Bye"; the message without extras was not forwarded.
        assertEquals(2, unityData().size());
    }
}
