/*
 * Sets a wake-up alarm that broadcasts to AnalyticsDispatcher one flush interval later, throttled
 * so calls within one interval of the last scheduling do nothing.
 */
package com.cydero.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cydero.analytics.util.LogUtils;

import org.jetbrains.annotations.NotNull;

class AlarmFlushScheduler implements FlushScheduler {

    public static final int REQUEST_CODE = 420;

    private final Context context;

    /**
     * Starts at 0, so the first schedule call passes the interval check.
     */
    private long lastTimeScheduled;
    private final long flushInterval;

    AlarmFlushScheduler(Context context, @NotNull Settings settings) {
        this.context = context;
        // Read once here; later Settings changes do not reach this scheduler.
        flushInterval = settings.getFlushInterval();
    }

    @Override
    public void schedule() {
        long now = System.currentTimeMillis();
        // With a 30000 ms interval and a scheduling at t=1000, a call at t=20000 is skipped (19000
        // < 30000), while one at t=31000 sets the alarm for t=61000.
        if (now - lastTimeScheduled >= flushInterval) {
            LogUtils.log("Scheduling flush in %dms", flushInterval);

            Intent intent = new Intent(context, AnalyticsDispatcher.class);
            // The same request code, intent and flags yield the same PendingIntent, so setting it
            // again replaces any earlier alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    REQUEST_CODE,
                    intent, 0);

            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarms.set(AlarmManager.RTC_WAKEUP, now + flushInterval, pendingIntent);
            lastTimeScheduled = now;
        }
    }
}
