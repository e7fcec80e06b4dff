/*
 * Drives in-app help through CyderoPlatform after the fixture initializes with a config that lacks
 * LeanplumAppId. Tests add and remove help tags, metadata and count listeners. They then call
 * showHelp or updateHelpNotificationsCount and inspect what Helpshift received. showHelp needs a
 * current activity, so the FAQ test launches one. startedActivity polls Robolectric's record of
 * started activities, and the metadata is read back with Meta.getCustomMeta.
 */
package com.cydero.help;

import static com.cydero.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.cydero.platform.CyderoPlatform;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.SampleConfig;
import com.helpshift.support.util.Meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In-app help through Helpshift: FAQs with the tags and metadata the code builds, and the
 * notification count relayed to listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpshiftHelperTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Polls until Robolectric reports a started activity and keeps it in a one-element array,
     * because the lambda may only assign to an element of an effectively final variable. Each
     * getNextStartedActivity call takes the entry off the queue, so the captured intent has to be
     * returned instead of being fetched again.
     */
    private Intent startedActivity() throws Exception {
        final Intent[] started = {null};
        await("the FAQs", () -> (started[0] = shadowOf(fixture.app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void showHelpOpensTheFaqsWithTagsAndMetadata() throws Exception {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        fixture.launch();
        // The 120-cent payment and level 7 are tracked before showHelp, so the metadata carries p
        // as 120 and the tags include payer.
        platform.trackPayment(true, null, 120, 120, "USD", null, null, null, null, null, null);
        platform.trackLevelUp("7", null);
        // A tag and a metadata key named gone are each added and removed again, so neither may
        // reach Helpshift. The tag VIP is expected back in lower case as vip.
        platform.addCustomHelpTag("VIP");
        platform.addCustomHelpTag("gone");
        platform.removeCustomHelpTag("gone");
        platform.addCustomHelpMetaData("level", "custom level");
        platform.addCustomHelpMetaData("gone", "x");
        platform.removeCustomHelpMetaData("gone");
        platform.setProfileUserId("u1");

        platform.showHelp();

        assertTrue(startedActivity().getComponent().getClassName().startsWith("com.helpshift"));
        JSONObject meta = Meta.getCustomMeta();
        JSONArray tags = meta.getJSONArray("hs-tags");
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
            tagList.add(tags.getString(i));
        }
        // Compared as sets, so order and duplicates do not matter. The expected tags include the
        // device maker from Build.MANUFACTURER and the package name com.cydero.platform next to
        // the literal values.
        assertEquals(new HashSet<>(Arrays.asList("vip", "android", "payer", Build.MANUFACTURER, "c3",
                "com.cydero.platform", "1.0", "1")), new HashSet<>(tagList));
        // The custom value set earlier is the one found under level.
        assertEquals("custom level", meta.getString("level"));
        assertEquals("u1", meta.getString("user_id"));
        assertEquals(120, meta.getInt("p"));
        assertEquals("1.0", meta.getString("app_version"));
        // Only the presence of device_token is checked, not its value.
        assertTrue(meta.has("device_token"));
        assertFalse(meta.has("gone"));
    }

    @Test
    public void withoutACurrentActivityOrBeforeInitializeItOnlyLogs() throws Exception {
        final List<String> lines = new CopyOnWriteArrayList<>();
        // The first showHelp runs before initialize. The second runs after initialize, but no
        // activity is launched. The handler is attached only after initialize, so the checked log
        // line comes from the second call.
        CyderoPlatform.getInstance().showHelp();

        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        platform.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        platform.showHelp();

        assertTrue(lines.contains("trying to show help without a current activity."));
        // Neither call started any activity.
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
    }

    @Test
    public void countListenersAreToldTheCount() throws Exception {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        final List<Integer> counts = new CopyOnWriteArrayList<>();
        final List<Integer> removedCounts = new CopyOnWriteArrayList<>();
        // removed is added and then removed before the update, so only the counts list should
        // receive a value.
        HelpNotificationCountListener removed = removedCounts::add;
        platform.addHelpNotificationCountListener(counts::add);
        platform.addHelpNotificationCountListener(removed);
        platform.removeHelpNotificationCountListener(removed);

        platform.updateHelpNotificationsCount();

        await("the count", () -> !counts.isEmpty());
        // The first count delivered is 0.
        assertEquals(Integer.valueOf(0), counts.get(0));
        assertTrue(removedCounts.isEmpty());
    }
}
