/*
 * Schedules local notifications with AlarmManager, shows them when the alarm broadcast arrives at
 * this receiver, and cancels both shown and pending ones. scheduleNotification stores each alarm's
 * request code in shared preferences, so clearNotifications can rebuild matching PendingIntents
 * and cancel them. onReceive hands the title and message to createNotification, which posts a
 * notification that opens the app's launch activity. Scheduling and clearing need a current
 * activity from ActivityManager and otherwise do nothing.
 */
package com.cydero.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.cydero.platform.ActivityManager;

import java.util.Calendar;

public class LocalNotificationManager extends BroadcastReceiver {
    private static final String DEFAULT_NOTIFICATIONS_ICON_RESOURCE_NAME = "notifications_icon";
    /**
     * Holds a comma-joined list of request codes for alarms that have not been cleared yet.
     */
    private static final String AIRSHIP_PREFS_NAME = "CyderoAirshipPrefs";
    private static final String SCHEDULED_IDS_KEY = "ScheduledIds";
    private static final String ID_SEPARATOR = ",";

    /**
     * Set on both the scheduling and cancelling intents, so the two match when alarms are
     * cancelled.
     */
    private static final String INTENT_ACTION = LocalNotificationManager.class.getCanonicalName();
    private static final String INTENT_MESSAGE_KEY = "message";
    private static final String INTENT_TITLE_KEY = "title";
    private static String notificationsIconResourceName;

    public LocalNotificationManager() { }

    public static void scheduleNotification(String title, String message, int delaySeconds) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();

        if(activity == null) return;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, delaySeconds);

        AlarmManager alarmMgr = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The low 32 bits of the current time, which may be negative. Two calls in the same
        // millisecond share a code, so with FLAG_UPDATE_CURRENT the later call replaces the
        // earlier alarm and its extras.
        int intentId = (int) System.currentTimeMillis();
        String intentIdStr = String.valueOf(intentId);

        Intent intent = new Intent(activity, LocalNotificationManager.class);
        intent.putExtra(INTENT_TITLE_KEY, title);
        intent.putExtra(INTENT_MESSAGE_KEY, message);
        intent.setAction(INTENT_ACTION);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);

        //update the scheduled ids of our pending notifications
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AIRSHIP_PREFS_NAME, Context.MODE_PRIVATE);

        String pushIDs = sharedPreferences.getString(SCHEDULED_IDS_KEY, "");

        // Example: an empty list becomes "123", then a later id 456 turns it into "123,456".
        if ("".equals(pushIDs)) {
            pushIDs = intentIdStr;
        } else {
            pushIDs += ID_SEPARATOR + intentIdStr ;
        }

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(SCHEDULED_IDS_KEY, pushIDs);
        sharedPreferencesEditor.apply();
    }

    public static void clearNotifications() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();

        if(activity == null) return;

        //remove the open notifications
        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has shown, not only ones from this class.
        notificationManager.cancelAll();

        //remove any pending notifications
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AIRSHIP_PREFS_NAME, Context.MODE_PRIVATE);
        String pushIDs = sharedPreferences.getString(SCHEDULED_IDS_KEY, "");

        if(pushIDs.length() > 0) {
            String[] ids = pushIDs.split(ID_SEPARATOR, -1);
            AlarmManager alarmMgr = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(activity, LocalNotificationManager.class);
            intent.setAction(INTENT_ACTION);

            for(String id : ids) {
                // PendingIntent matching compares request code, action and component but not
                // extras, so this intent without title or message still finds the stored alarm.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr.cancel(alarmIntent);
            }

            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            // The list is cleared only when it held ids; with none stored, nothing is cancelled or
            // written.
            sharedPreferencesEditor.remove(SCHEDULED_IDS_KEY);
            sharedPreferencesEditor.apply();
        }
    }

    public static void createNotification(Context context, String title, String message) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        // getIdentifier returns 0 when no drawable has that name, in which case no small icon is
        // set below.
        int resources_id = resources.getIdentifier(notificationsIconResourceName == null ? DEFAULT_NOTIFICATIONS_ICON_RESOURCE_NAME : notificationsIconResourceName, "drawable", packageName);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        try {
            // A null launch intent makes the next line throw; the catch prints the trace and
            // nothing is posted.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            String className = notificationIntent.getComponent().getClassName();
            Intent contentIntent = new Intent(context, Class.forName(className));
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one content
            // intent.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setContentTitle(title).setContentText(message).setContentIntent(contentPendingIntent).setAutoCancel(true);

            if(resources_id != 0) {
                notificationBuilder.setSmallIcon(resources_id);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                notification = notificationBuilder.build();
            } else {
                //noinspection deprecation
                notification = notificationBuilder.getNotification();
            }

            // Fixed id 1, so each new notification replaces the one already shown.
            notificationManager.notify(1, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the title and message that scheduleNotification put into the alarm intent.
        String title = intent.getExtras().getString(INTENT_TITLE_KEY);
        String message = intent.getExtras().getString(INTENT_MESSAGE_KEY);

        createNotification(context, title, message);
    }

    /**
     * Takes effect for later createNotification calls; passing null restores the default icon
     * name.
     */
    public static void setNotificationsIconResourceName(String name) {
        notificationsIconResourceName = name;
    }
}
