package com.cydero.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/**
 * Helpers for tests: waiting on background work while the paused main looper runs, the messages
 * the stand-ins logged, and clearing the SDK's singletons between tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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
     * Sets a static field, such as a singleton's instance, back to the given value.
     */
    public static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
