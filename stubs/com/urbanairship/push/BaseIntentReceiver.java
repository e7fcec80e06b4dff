/*
 * Unlike Urban Airship's receiver, this one ignores the boolean that onNotificationOpened and
 * onNotificationActionOpened return, so a false never leads to the app's launch activity being
 * started. It also has no callback for a dismissed notification.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Urban Airship's receiver base: each broadcast Airship sends the app becomes the
 * matching callback.
 */
public abstract class BaseIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle pushBundle = intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE);
        PushMessage message = new PushMessage(pushBundle != null ? pushBundle : new Bundle());
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        if (PushManager.ACTION_CHANNEL_UPDATED.equals(action)) {
            if (intent.getBooleanExtra(PushManager.EXTRA_ERROR, false)) {
                onChannelRegistrationFailed(context);
            } else {
                onChannelRegistrationSucceeded(context, intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
            }
        } else if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID)) {
                onPushReceived(context, message, notificationId);
            } else {
                onBackgroundPushReceived(context, message);
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID);
            if (buttonId != null) {
                onNotificationActionOpened(context, message, notificationId, buttonId,
                        intent.getBooleanExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_FOREGROUND, true));
            } else {
                onNotificationOpened(context, message, notificationId);
            }
        }
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                          String buttonId, boolean isForeground);
}
