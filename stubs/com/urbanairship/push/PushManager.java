package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Urban Airship's push manager. It keeps the tags and the push settings, and the
 * first time push is enabled it makes a channel and announces it to the app with a
 * CHANNEL_UPDATED broadcast.
 */
public class PushManager {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    private static final String TAG = "UAirship";

    private final Context context;
    private final Set<String> tags = new HashSet<>();
    private NotificationFactory notificationFactory;
    private String channelId;

    public PushManager(Context context) {
        this.context = context;
    }

    public void setNotificationFactory(NotificationFactory notificationFactory) {
        this.notificationFactory = notificationFactory;
    }

    public void setPushEnabled(boolean enabled) {
        Log.i(TAG, "setPushEnabled(" + enabled + ")");
        if (enabled && channelId == null) {
            // The channel id is a random UUID made on the device, while the Urban Airship SDK gets
            // its channel id by registering with its own server.
            channelId = UUID.randomUUID().toString();
            Intent intent = new Intent(ACTION_CHANNEL_UPDATED);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Here this only logs, while the Urban Airship SDK uses the setting to decide whether
     * notifications are shown and updates the channel registration.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        Log.i(TAG, "setUserNotificationsEnabled(" + enabled + ")");
    }

    /**
     * A copy: changes reach the manager only through setTags.
     */
    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }
}
