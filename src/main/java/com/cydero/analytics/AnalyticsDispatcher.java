package com.cydero.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm that AlarmFlushScheduler sets: flushes the queued events.
 */
public class AnalyticsDispatcher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Before initialization this hits the no-op instance, which only logs.
        Analytics.getInstance().flushEvents();
    }
}
