/*
 * Builds the notifications Urban Airship shows once AirshipHelper installs this factory. Each
 * message gets an id from NotificationIDGenerator and a notification with the app label as title
 * and the message alert as text, plus the message's action buttons.
 */
package com.cydero.airship;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.NotificationIDGenerator;

public class CyderoNotificationFactory extends NotificationFactory {
    public CyderoNotificationFactory(Context context) {
        super(context);
    }

    public int getNextId(PushMessage pushMessage) {
        return NotificationIDGenerator.nextID();
    }

    public Notification createNotification(PushMessage message, int notificationId) {
        String packageName = getContext().getPackageName();
        Resources resources = getContext().getResources();
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();

        // getIdentifier returns 0 when no drawable named notifications_icon exists, and the small
        // icon is then left unset.
        int icon = resources.getIdentifier("notifications_icon", "drawable", packageName);

        // The title is the application's label, whether a string resource or literal text.
        String title = applicationInfo.loadLabel(getContext().getPackageManager()).toString();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentTitle(title)
                .setContentText(message.getAlert())
                .setAutoCancel(true);

        if (icon != 0) {
            builder.setSmallIcon(icon);
        }

        // Adds the action buttons built from this message and notification id.
        builder.extend(createNotificationActionsExtender(message, notificationId));

        return builder.build();
    }
}
