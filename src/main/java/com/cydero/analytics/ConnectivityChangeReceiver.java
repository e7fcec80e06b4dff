/*
 * Schedules an event flush whenever a connectivity broadcast does not report a loss of connection.
 */
package com.cydero.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as connected. Scheduling runs on a new thread and works even
        // before initialization, because the inert instance skips its null scheduler.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        boolean hasConnectivity = !noConnectivity;
        if (hasConnectivity) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Analytics.getInstance().scheduleFlush();
                }
            }).start();
        }
    }
}
