/*
 * Checks experiment variables from the game's side and from the recorded Leanplum traffic. Each
 * test that needs Leanplum sets server values on fixture.leanplum, launches an activity, and then
 * initializes with its own variable definitions. It reads values back through CyderoPlatform. The
 * received helper scans the requests fixture.leanplum recorded. Listener calls, updates and
 * requests arrive asynchronously, so the tests poll with await instead of asserting at once.
 */
package com.cydero.experiments;

import static com.cydero.testing.TestSupport.await;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydero.platform.ActivityManager;
import com.cydero.platform.CyderoPlatform;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.SampleConfig;
import com.cydero.testing.TestSupport;
import com.cydero.unity.CyderoUnityActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Experiments through Leanplum, against its API stand-in. Leanplum keeps its state for the whole
 * run, so each test defines variables of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperimentServiceTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Returns true when any recorded request has the given action and its whole JSON text contains
     * text. An empty text therefore matches on the action alone, as the start check below uses.
     * Matching is by substring, so a short text can also match inside a longer value.
     */
    private boolean received(String action, String text) {
        for (JSONObject request : fixture.leanplum.getRequests()) {
            if (action.equals(request.optString("action")) && request.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listenersHearOfUpdatesOnceLeanplumHasStarted() throws Exception {
        CyderoPlatform platform = CyderoPlatform.getInstance();
        final AtomicInteger values = new AtomicInteger();
        final AtomicInteger downloads = new AtomicInteger();
        final AtomicInteger removed = new AtomicInteger();
        // removedListener is added to both listener lists and removed again before anything
        // starts, so its counter staying at 0 shows removal works for each list separately.
        CyderoPlatform.ExperimentValuesListener removedListener = removed::incrementAndGet;
        platform.addExperimentValuesListener(values::incrementAndGet);
        platform.addContentDownloadedListener(downloads::incrementAndGet);
        platform.addExperimentValuesListener(removedListener);
        platform.addContentDownloadedListener(removedListener);
        platform.removeExperimentValuesListener(removedListener);
        platform.removeContentDownloadedListener(removedListener);

        // The server value "b" differs from the default "a" passed to initialize, so reading "b"
        // later proves the value came from Leanplum and not from the definition.
        fixture.leanplum.setVariable("listened_var", "b");
        fixture.launch();
        fixture.initialize(SampleConfig.encode(SampleConfig.json()), "listened_var", "a");

        // Each counter only has to rise above zero; the test does not fix how often each listener
        // fires.
        await("the listeners", () -> values.get() > 0 && downloads.get() > 0);
        assertEquals(0, removed.get());
        assertEquals("b", platform.getValueForExperimentVariable("listened_var"));
        assertTrue(received("start", ""));
    }

    @Test
    public void valuesComeFromTheDefinitionsInBothForms() {
        // Here the variable is defined through fixture.initialize with a name and a value. A name
        // that was never defined reads back as null, not as an empty string.
        CyderoPlatform platform = fixture.initialize(SampleConfig.encode(SampleConfig.json()), "array_var", "1");
        assertEquals("1", platform.getValueForExperimentVariable("array_var"));
        assertNull(platform.getValueForExperimentVariable("unknown_var"));
    }

    @Test
    public void mapFormDefinesTheValuesToo() {
        // Calls initialize directly with a singleton map as the definitions and no activity
        // launched, so the value read back is the definition's own default.
        CyderoPlatform.getInstance().initialize(fixture.app, SampleConfig.encode(SampleConfig.json()), true,
                Collections.singletonMap("map_var", "2"));
        assertEquals("2", CyderoPlatform.getInstance().getValueForExperimentVariable("map_var"));
    }

    @Test
    public void withoutLeanplumKeysLeanplumIsNotCalled() throws Exception {
        fixture.launch();
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumProdKey"), "unused_var", "x");
        // A level-up is tracked so that a request would be recorded if Leanplum had been set up;
        // the empty request list then proves it was not.
        platform.trackLevelUp("3", null);
        await("a while", () -> true);

        // Without LeanplumProdKey the variable has no value at all, not even its default "x".
        assertNull(platform.getValueForExperimentVariable("unused_var"));
        assertTrue(fixture.leanplum.getRequests().isEmpty());
    }

    @Test
    public void trackingAndProfileReachLeanplum() throws Exception {
        fixture.launch();
        CyderoPlatform platform = fixture.initialize(SampleConfig.encode(SampleConfig.json()));

        platform.trackLevelUp("4", null);
        // According to the waits below, one successful payment yields two track requests, Purchase
        // and IAP, alongside the level_up one.
        platform.trackPayment(true, null, 499, 499, "USD", null, null, null, null, null, null);
        platform.setProfileUserId("lp-user");
        platform.setProfileAge(33);

        await("the track requests", () -> received("track", "level_up") && received("track", "Purchase")
                && received("track", "IAP"));
        // The user id and the age both travel in setUserAttributes requests, and the age is found
        // by its text "33".
        await("the user", () -> received("setUserAttributes", "lp-user") && received("setUserAttributes", "33"));
    }

    @Test
    public void contentIsUpdatedOnlyAfterThirtySecondsAway() throws Exception {
        final CyderoPlatform platform = CyderoPlatform.getInstance();
        final List<String> heard = new CopyOnWriteArrayList<>();
        // The listener records the value current at each notification, so the list shows which
        // values were delivered.
        platform.addExperimentValuesListener(() -> heard.add(platform.getValueForExperimentVariable("updated_var")));
        fixture.leanplum.setVariable("updated_var", "first");
        ActivityController<CyderoUnityActivity> activity = fixture.launch();
        fixture.initialize(SampleConfig.encode(SampleConfig.json()), "updated_var", "default");
        await("the first value", () -> heard.contains("first"));
        // The server value changes only after "first" has arrived, so "second" can come only from
        // a later content update.
        fixture.leanplum.setVariable("updated_var", "second");

        // A pause followed at once by a resume must not force an update, so the
        // CyderoActivityManager log stays empty.
        activity.pause();
        activity.resume();
        assertTrue(logged("CyderoActivityManager").isEmpty());

        activity.pause();
        // As if the app had been away for 31 s.
        TestSupport.setField(ActivityManager.getInstance(), "lastActiveMillis", System.currentTimeMillis() - 31_000);
        // This resume sees an absence past the 30 seconds the test name gives, so it logs exactly
        // one line, "Forcing content update", and the listener later hears "second".
        activity.resume();
        assertEquals(Collections.singletonList("Forcing content update"), logged("CyderoActivityManager"));
        await("the second value", () -> heard.contains("second"));
        // Exactly one getVars request is recorded over the whole test, so the quick pause and
        // resume sent none.
        assertEquals(1, fixture.leanplum.getRequests().stream()
                .filter(request -> "getVars".equals(request.optString("action"))).count());
    }
}
