/*
 * Receives Amazon Device Messaging intents, turns every extra into one JSON object and hands it to
 * the Unity object CyderoPlatform through HandleNativeRemoteNotificationData. Until setUnityReady
 * is called, messages are queued as JSON strings in a static list guarded by its own lock, then
 * flushed in arrival order. Separately, when notifications are enabled and the app is in the
 * background, the Message extra is parsed for a title and text to post a local notification. Each
 * message ends by completing the wakeful intent, which releases the wake lock taken by the
 * receiver.
 */
package com.cydero.unity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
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
 * Handles ADM messages and routes them to unity. If the app was not in the foreground, it
 * also creates a local notification unless notifications are disabled.
 */
public class UnityAdmMessageHandler extends ADMMessageHandlerBase {
    private static final String JSON_DATA_TEXT_KEY = "Text";
    private static final String JSON_DATA_MSG_KEY = "Message";
    private static final String JSON_DATA_ANDROID_TITLE_KEY = "AndroidTitle";
    private static final String JSON_DATA_ANDROID_TEXT_KEY = "AndroidText";

    /**
     * Set once by setUnityReady and never cleared; before that, incoming messages are queued.
     */
    private static boolean isUnityReady = false;
    /**
     * Queued JSON strings; every access is synchronized on this list.
     */
    private static List<String> pendingNotificationsForUnity = new ArrayList<String>();
    private static boolean isNotificationEnabled = true;

    public UnityAdmMessageHandler() {
        super("UnityAdmMessageHandler");
    }
    
    public static void setUnityReady() {
        UnityAdmMessageHandler.isUnityReady = true;
        // The flag is set before the flush, so messages arriving from then on go straight to Unity
        // rather than into the queue being emptied.
        sendPendingNotifications();
    }

    /**
     * Affects only local notifications; when false, data still reaches Unity.
     */
    public static void setIsNotificationEnabled(boolean isEnabled) {
        isNotificationEnabled = isEnabled;
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
        // Unused at this time
    }

    @Override
    protected void onUnregistered(String registrationId) {
        // Unused at this time
    }

    @Override
    protected void onRegistrationError(String errorId) {
        // Unused at this time
    }
    
    @Override
    protected void onMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Converts every extra to JSON and forwards it; with no or an empty bundle nothing is
        // forwarded, and no Message is found below, so no notification follows.
        if (bundle != null && !bundle.isEmpty()) { // messageType is "ADM"


            JSONObject jsonData = jsonFromExtras(bundle);

            sendToUnityEventually(jsonData);
        }

        // create the local notification if configured that way and the app is not in the foreground
        if (bundle != null && isNotificationEnabled && !ActivityManager.getInstance().isInForeground()) {
            createLocalNotification(bundle, getApplication());
        }

        // Reached after both branches, releasing the wake lock held for this intent.
        UnityAdmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private static JSONObject jsonFromExtras(Bundle bundle) {
        JSONObject jsonData = new JSONObject();

        // Each key maps to its wrapped value. A key whose put throws is logged and left out while
        // the others still go through, and a value that wrap turns into null is dropped by put.
        Set<String> keys = bundle.keySet();
        for (String key : keys) {

            try {
                jsonData.put(key, wrap(bundle.get(key)));
            } catch (JSONException e) {
                // Couldn't package the data
                Log.e("UnityAdmMessageHandler", "Error packaging JSON from adm message:" + e.getMessage());
            }
        }
        return jsonData;
    }
    
    private static void sendToUnityEventually(JSONObject jsonData) {
        // The ready flag chooses direct delivery or queueing; a queued string is the same JSON
        // text that would have been sent.
        if (isUnityReady) {
            UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", jsonData.toString());
        } else {
            // store up the notifications until unity is ready to handle them, and then send them out
            synchronized (pendingNotificationsForUnity) {
                pendingNotificationsForUnity.add(jsonData.toString());
            }
        }
    }
    
    private static void sendPendingNotifications() {
        // Holding the lock across the sends and the clear stops new items from being added between
        // the loop and clear().
        synchronized (pendingNotificationsForUnity) {
            for (String jsonData : pendingNotificationsForUnity) {
                UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", jsonData);
            }
            pendingNotificationsForUnity.clear();
        }
    }
    
    private static void createLocalNotification(Bundle extras, Context context) {
        // Message must itself be a JSON string. The title falls back to the app label, and the
        // text prefers AndroidText over Text; with neither, no notification is posted. For
        // example, {"Text":"Hi"} shows the app label over "Hi".
        String messageJson = extras.getString(JSON_DATA_MSG_KEY);
        if (messageJson != null) {
            try {
                JSONObject messageObj = new JSONObject(messageJson);
                String title;
                if (messageObj.has(JSON_DATA_ANDROID_TITLE_KEY)) {
                    title = messageObj.getString(JSON_DATA_ANDROID_TITLE_KEY);
                } else {
                    // default to the app name
                    title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                }
                String msg = null;
                if (messageObj.has(JSON_DATA_ANDROID_TEXT_KEY)) {
                    msg = messageObj.getString(JSON_DATA_ANDROID_TEXT_KEY);
                } else if (messageObj.has(JSON_DATA_TEXT_KEY)){
                    msg = messageObj.getString(JSON_DATA_TEXT_KEY);
                }
                
                if (msg != null) {
                    LocalNotificationManager.createNotification(context, title, msg);
                }
            } catch (JSONException e) {
                // the Message field could not be parsed - this probably wasn't a push notification message
                Log.w("UnityAdmMessageHandler", "Unable to parse Message element of received ADM message - ignoring");
            }
        }
    }
    
    /**
     * Converts a bundle value into something JSONObject accepts. Null becomes JSONObject.NULL and
     * JSON types pass through; collections and arrays become JSONArray, with array elements
     * wrapped recursively, for example int[]{1,2} to [1,2]. Maps become JSONObject, boxed
     * primitives and strings pass unchanged, and other java.* objects become their toString.
     * Anything else, and any exception during conversion, yields null.
     */
    private static Object wrap(Object o) {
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
            if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString() ;
            }
        } catch (Exception ignored) {
        }
        return null ;
    }
}
