package com.cydero.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.helpshift.util.concurrent.ApiExecutorFactory;
import com.leanplum.Leanplum;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.VarCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.robolectric.shadows.ShadowLog;

/**
 * Helpers for tests: waiting on background work while the paused main looper runs, the messages
 * the stand-ins logged, and clearing the SDK's singletons between tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s. The looper clock moves on
     * as it waits, so delayed work (Leanplum's, on its own looper too) comes due.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * What the stand-in logged under this tag, oldest first.
     */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The SDK's singletons and static state, cleared after each test so the next one starts as a
     * new process would.
     */
    private static final Object[][] STATICS = {
            {"com.cydero.analytics.Analytics", "analytics", null},
            {"com.cydero.analytics.SequenceCounterImpl", "instance", null},
            {"com.cydero.platform.CyderoPlatform", "instance", null},
            {"com.cydero.platform.ActivityManager", "instance", null},
            {"com.cydero.attribution.Attribution", "sharedInstance", null},
            {"com.cydero.attribution.adjust.AdjustHelper", "sharedInstance", null},
            {"com.cydero.attribution.mat.MATHelper", "sharedInstance", null},
            {"com.cydero.help.HelpshiftHelper", "sharedInstance", null},
            {"com.cydero.errors.HockeyAppManager", "instance", null},
            {"com.cydero.experiments.ExperimentService", "instance", null},
            {"com.cydero.airship.AirshipHelper", "sharedInstance", null},
            {"com.cydero.unity.CyderoUnityActivity", "gcmRegId", null},
            {"com.cydero.unity.CyderoUnityActivity", "adm", null},
            {"com.cydero.unity.CyderoUnityActivity", "userId", null},
            {"com.cydero.unity.CyderoUnityActivity", "hasTrackedLaunch", false},
            {"com.cydero.unity.UnityGcmMessageHandler", "isUnityReady", false},
            {"com.cydero.unity.UnityGcmMessageHandler", "isNotificationEnabled", true},
            {"com.cydero.unity.UnityAdmMessageHandler", "isUnityReady", false},
            {"com.cydero.unity.UnityAdmMessageHandler", "isNotificationEnabled", true},
            {"com.cydero.unity.ads.UnityAdsManager", "isInitialized", false},
            {"com.cydero.unity.ads.UnityAdsManager", "eventListener", null},
            {"com.adjust.sdk.Adjust", "defaultInstance", null},
            {"com.leanplum.LeanplumActivityHelper", "currentActivity", null},
            {"com.leanplum.LeanplumActivityHelper", "isActivityPaused", false},
    };

    public static void resetSdk() throws Exception {
        // Titan's and then Helpshift's background work finishes while this test's Android is still
        // up: preferences written after it is torn down would block that thread for good, and a
        // Helpshift thread that is stuck or gone leaves the next Helpshift install waiting forever.
        Field executorField = Class.forName("com.cydero.analytics.Analytics").getDeclaredField("executor");
        executorField.setAccessible(true);
        Executor[] executors = {(Executor) executorField.get(null), ApiExecutorFactory.getHandlerExecutor()::runAsync};
        for (Executor executor : executors) {
            final CountDownLatch drained = new CountDownLatch(1);
            executor.execute(drained::countDown);
            await("the background work", () -> drained.getCount() == 0);
        }
        for (Object[] field : STATICS) {
            setStatic((String) field[0], (String) field[1], field[2]);
        }
        // Leanplum as before its start: no variables, no handlers.
        VarCache.reset();
        LeanplumInternal.setCalledStart(false);
        LeanplumInternal.setHasStarted(false);
        LeanplumInternal.setStartSuccessful(false);
        LeanplumInternal.setIsPaused(false);
        LeanplumInternal.setStartedInBackground(false);
        setStatic(LeanplumInternal.class.getName(), "issuedStart", false);
        for (String handlers : new String[]{"startHandlers", "variablesChangedHandlers", "noDownloadsHandlers",
                "onceNoDownloadsHandlers"}) {
            Field field = Leanplum.class.getDeclaredField(handlers);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

    /**
     * Sets a static field, such as a singleton's instance, back to the given value.
     */
    public static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Sets a private field, such as a time the code took, to the given value.
     */
    public static void setField(Object target, String fieldName, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Gives the app its label as literal text, as a manifest may, instead of a string resource.
     */
    public static void useLiteralAppLabel(Context context, String label) {
        context.getApplicationInfo().labelRes = 0;
        context.getApplicationInfo().nonLocalizedLabel = label;
    }
}
