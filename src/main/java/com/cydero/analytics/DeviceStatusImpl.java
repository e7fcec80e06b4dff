/*
 * Answers the connectivity question by asking the system ConnectivityManager for the active
 * network on every call, so nothing is cached but the context.
 */
package com.cydero.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Connected when the active network is connected.
 */
class DeviceStatusImpl implements DeviceStatus {

    @NotNull
    private final Context context;

    DeviceStatusImpl(@NotNull Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and so false, and a network that exists but is still
        // connecting also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
