package com.cydero.unity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cydero.notifications.LocalNotificationManager;
import com.cydero.platform.ActivityManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Gcm messages and routes them to unity. If the app was not in the foreground, it
 * also creates a local notification unless notifications are disabled.
 */
public class UnityGcmMessageHandler extends IntentService {

    private static boolean isUnityReady;

    private static boolean isNotificationEnabled = true;

    // When Unity isn't ready to process incoming push messages, the messages are queued in
    // this list and then sent in order.
    private static List<String> pendingNotificationsForUnity = new ArrayList<String>();
    
    public UnityGcmMessageHandler() {
        super("UnityGcmMessageHandler");
    }

    public static void setIsNotificationEnabled(boolean isEnabled) {
        isNotificationEnabled = isEnabled;
    }

    /**
     * Sets the flag, then flushes queued messages in arrival order under the list lock.
     */
    public static void setUnityReady() {
        isUnityReady = true;

        // send all pending notifications in text format
        synchronized (pendingNotificationsForUnity) {
            for (String textMsg : pendingNotificationsForUnity) {
                UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", textMsg);
            }
            pendingNotificationsForUnity.clear();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        Bundle extras = intent.getExtras();
        // Requires a non-empty bundle and the plain message type; anything else skips straight to
        // releasing the wake lock.
        if ((extras != null && !extras.isEmpty()) && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) { // messageType is "gcm"

            // convert all attached keys to json

            JSONObject jsonData = new JSONObject();

            Set<String> keys = extras.keySet();
            for (String key : keys) {

                try {
                    // A value that wrap maps to null removes its key; put errors drop only that
                    // key.
                    jsonData.put(key, wrap(extras.get(key)));
                } catch (JSONException e) {
                    // Couldn't package the data
                    Log.e("UnityGcmMessageHandler", "Error packaging JSON from gcm message:" + e.getMessage());
                }
            }

            if (isUnityReady) {
                UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", jsonData.toString());
            } else {
                // store up the notifications until unity is ready to handle them, and then send them out
                synchronized (pendingNotificationsForUnity) {
                    // Stored as a string, so each queued message is a snapshot.
                    pendingNotificationsForUnity.add(jsonData.toString());
                }
            }

            // if the activity isn't in the foreground, we should also create a local notification
            if (isNotificationEnabled && !ActivityManager.getInstance().isInForeground()) {
                String messageJson = extras.getString("Message");
                if (messageJson != null) {
                    try {
                        JSONObject messageObj = new JSONObject(messageJson);
                        Context context = getApplication();
                        String title;
                        // Title falls back to the app label; text prefers AndroidText over Text,
                        // and without either no notification is shown.
                        if (messageObj.has("AndroidTitle")) {
                            title = messageObj.getString("AndroidTitle");
                        } else {
                            // default to the app name
                            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                        }
                        String msg = null;
                        if (messageObj.has("AndroidText")) {
                            msg = messageObj.getString("AndroidText");
                        } else if (messageObj.has("Text")){
                            msg = messageObj.getString("Text");
                        }
                        
                        if (msg != null) {
                            LocalNotificationManager.createNotification(context, title, msg);
                        }
                    } catch (JSONException e) {
                        // the Message field could not be parsed - this probably wasn't a push notification message
                        Log.d("UnityGcmMessageHandler", "Unable to parse Message element of received GCM message - ignoring");
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        UnityGcmBroadcastReceiver.completeWakefulIntent(intent);    
    }

    /**
     * Same conversion as UnityAdmMessageHandler.wrap: nulls become JSONObject.NULL, collections
     * and arrays become JSONArray, maps become JSONObject, primitives and strings pass through,
     * other java.* types become their toString, and anything else becomes null.
     */
    private Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL ;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o ;
        }
        if (o.equals(JSONObject.NULL)) {
            return o ;
        }
        try {
            if (o instanceof Collection) {
                return new JSONArray((Collection) o) ;
            } else if (o.getClass().isArray()) {
                JSONArray a = new JSONArray();
                int length = Array.getLength(o);
                for (int i = 0; i < length; ++i) {
                    a.put(wrap(Array.get(o, i)));
                }
                return a ;
            }
            if (o instanceof Map) {
                return new JSONObject((Map) o) ;
            }
            if (o instanceof Boolean ||
                o instanceof Byte ||
                o instanceof Character ||
                o instanceof Double ||
                o instanceof Float ||
                o instanceof Integer ||
                o instanceof Long ||
                o instanceof Short ||
                o instanceof String) {

                return o ;
            }
            // Exceptions, such as from a class with no package, are swallowed and yield null.
            if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString() ;
            }
        } catch (Exception ignored) {
        }
        return null ;

    }
}
