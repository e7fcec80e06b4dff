package com.cydero.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Routes ADM broadcasts to UnityAdmMessageHandler. A message is handled under a wake lock that the
 * handler releases with completeWakefulIntent; a registration, for which nothing releases one, is
 * started without it.
 */
public class UnityAdmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), UnityAdmMessageHandler.class.getName());
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            context.startService(intent.setComponent(comp));
        } else {
            startWakefulService(context, (intent.setComponent(comp)));
        }
        setResultCode(Activity.RESULT_OK);
    }
}
