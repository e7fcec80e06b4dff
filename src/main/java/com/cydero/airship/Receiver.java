/*
 * Receives Urban Airship channel and push events. Only a successful channel registration does real
 * work, passing the channel id to Unity; every other callback just logs. Both open handlers return
 * false, so neither reports the open as handled.
 */
package com.cydero.airship;

import android.content.Context;
import android.util.Log;

import com.cydero.unity.UnitySupport;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class Receiver extends BaseIntentReceiver {
    private static final String unityMethod = "TrackAirshipRegister";
    private static final String unityClass = "CyderoPlatform";
    private static final String TAG = Receiver.class.getCanonicalName();

    /**
     * Sends the new channel id to Unity's CyderoPlatform.TrackAirshipRegister. Outside Unity it
     * is dropped.
     */
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        if (UnitySupport.isUnity()) {
            UnitySupport.invokeSendMessage(unityClass, unityMethod, channelId);
        }
    }

    protected void onChannelRegistrationFailed(Context context) {
        Log.d(TAG, "Channel registration failed.");
    }

    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Log.d(TAG, "Push received.");
    }

    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        // The whole message is logged through its string form.
        Log.d(TAG, "Received background push message: " + message);
    }

    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        Log.d(TAG, "User opened notification.  Alert: " + message.getAlert());
        return false;
    }

    /**
     * buttonId names the tapped notification button; isForeground and notificationId are not used.
     */
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        Log.d(TAG, "User clicked notification button.  Button ID: " + buttonId + ", Alert: " + message.getAlert());
        return false;
    }
}
