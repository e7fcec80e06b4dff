package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Amazon Device Messaging, a push service of the device. Registering stores a new
 * registration id and announces it to the app with a REGISTRATION broadcast, as the service does.
 */
public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    private final Context context;
    private final SharedPreferences prefs;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("adm_stand_in", Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {
        return prefs.getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String registrationId = "adm-" + UUID.randomUUID();
        prefs.edit().putString(EXTRA_REGISTRATION_ID, registrationId).apply();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }
}
