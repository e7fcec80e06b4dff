/*
 * Routes incoming GCM broadcasts to UnityGcmMessageHandler as a wakeful service, which keeps the
 * device awake until that service completes the intent.
 */
package com.cydero.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import org.json.JSONObject;

public class UnityGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // For a parseable Message containing Text, the handler is started and the broadcast is
        // cancelled and aborted so later receivers skip it. A Message without Text, or one that
        // fails to parse, is not forwarded at all.
        String messageString = bundle.getString("Message");
        if (messageString != null) {
            try {
                JSONObject json = new JSONObject(messageString);
                if(json.has("Text")){
                    Log.d(this.getClass().getName(), context.getPackageName());
                    ComponentName comp = new ComponentName(context.getPackageName(), UnityGcmMessageHandler.class.getName());
                    
                    startWakefulService(context, (intent.setComponent(comp)));
                    setResultCode(Activity.RESULT_CANCELED);
                    abortBroadcast();
                }
            } catch(Exception ex) {
                Log.d(this.getClass().getName(), "Unable to parse Message element of received GCM message - ignoring");
            }
        } else {
            // Intents with no Message extra still go to the handler, with result OK and the
            // broadcast left to continue.
            ComponentName comp = new ComponentName(context.getPackageName(), UnityGcmMessageHandler.class.getName());
            startWakefulService(context, (intent.setComponent(comp)));
            setResultCode(Activity.RESULT_OK);
        }

    }

}
