/*
 * Checks local notifications through CyderoPlatform against Robolectric's alarm and notification
 * shadows. Scheduling sets an alarm aimed at LocalNotificationManager and records its id in the
 * CyderoAirshipPrefs preferences. Firing that alarm shows a notification that reopens
 * CyderoUnityActivity. Clearing removes the notifications, the alarms and the stored preferences.
 * The single test then covers a title taken from a literal app label and scheduling while the
 * activity is paused.
 */
package com.cydero.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cydero.platform.CyderoPlatform;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.TestSupport;
import com.cydero.unity.CyderoUnityActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Local notifications: an alarm a notification, shown when the alarm reaches the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * The alarms set for local notifications, leaving out Titan's flush alarm.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> localAlarms(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> local = new ArrayList<>();
        // Keeps only the alarms whose saved intent names LocalNotificationManager as its
        // component, so alarms set by other parts do not change the counts below.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (LocalNotificationManager.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                local.add(alarm);
            }
        }
        return local;
    }

    @Test
    public void scheduledAlarmsShowNotificationsAndClearCancelsThem() throws Exception {
        ActivityController<CyderoUnityActivity> activity = fixture.launch();
        CyderoPlatform platform = CyderoPlatform.getInstance();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) fixture.app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE));

        platform.scheduleLocalPushNotification("Come back", 60);
        // The two schedules are made at least 2 ms apart; the check below expects two separate
        // entries in ScheduledIds.
        Thread.sleep(2);
        platform.scheduleLocalPushNotification("Still here?", 120);

        assertEquals(2, localAlarms(alarms).size());
        // ScheduledIds holds the ids as one comma-separated string, so two schedules split into
        // two parts.
        assertEquals(2, fixture.app.getSharedPreferences("CyderoAirshipPrefs", 0)
                .getString("ScheduledIds", "").split(",").length);

        // The first local alarm in the shadow's list is the 60-second one, as the expected text
        // "Come back" shows.
        alarms.fireAlarm(localAlarms(alarms).get(0));
        TestSupport.await("the notification", () -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        // With the default app label the title is "Cydero Platform".
        assertEquals("Cydero Platform", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CyderoUnityActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        platform.clearLocalPushNotifications();

        assertEquals(0, notifications.size());
        assertTrue(localAlarms(alarms).isEmpty());
        // Clearing empties every key in CyderoAirshipPrefs, not only ScheduledIds.
        assertTrue(fixture.app.getSharedPreferences("CyderoAirshipPrefs", 0).getAll().isEmpty());

        // An app label given as literal text titles the notification.
        TestSupport.useLiteralAppLabel(fixture.app, "Literal Game");
        platform.scheduleLocalPushNotification("Named", 60);
        alarms.fireAlarm(localAlarms(alarms).get(0));
        TestSupport.await("the titled notification", () -> notifications.size() == 1);
        assertEquals("Literal Game", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        platform.clearLocalPushNotifications();

        activity.pause();
        // With the activity paused, scheduling sets no alarm at all, even for a one-second delay.
        platform.scheduleLocalPushNotification("Nobody to show it", 1);
        assertTrue(localAlarms(alarms).isEmpty());
    }
}
