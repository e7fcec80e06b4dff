/*
 * Robolectric tests of the Airship push integration, run with the PlatformFixture rule in place.
 * They check that tag and push-enabled changes made before Airship is ready are held and applied
 * once the main looper runs the ready callback, that the channel reaches Unity with push on by
 * default, that the deep link action forwards only opened pushes, and that notification titles
 * follow the app label. Most results are read from lines logged under a tag through TestSupport.
 */
package com.cydero.airship;

import static com.cydero.testing.TestSupport.await;
import static com.cydero.testing.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Bundle;
import android.os.Looper;

import com.cydero.platform.CyderoPlatform;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.TestSupport;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.Situation;
import com.urbanairship.push.PushMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Airship push as the application starts it: tags, push settings, the channel, the deep link
 * action and the notification factory.
 */
@RunWith(RobolectricTestRunner.class)
public class AirshipHelperTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    /**
     * Keeps the last logged line under the tag that starts with the prefix, so the latest call
     * wins; null means no line matched.
     */
    private static String lastLogged(String tag, String prefix) {
        String last = null;
        for (String line : logged(tag)) {
            if (line.startsWith(prefix)) {
                last = line;
            }
        }
        return last;
    }

    @Test
    public void tagsAndPushSettingsWaitForTheReadyCallback() {
        // The application's start has taken off; its ready callback waits on the main looper.
        CyderoPlatform platform = CyderoPlatform.getInstance();
        platform.setPushTag("early");
        platform.setPushTag("dropped");
        // A tag added and then removed before readiness must not reach Airship, so only early
        // should remain once the held changes are applied.
        platform.removePushTag("dropped");
        AirshipHelper.getSharedInstance().setPushEnabled(false);
        assertFalse(AirshipHelper.getSharedInstance().isReady());

        // Runs the pending main-looper tasks, the ready callback among them, which applies the
        // held changes.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AirshipHelper.getSharedInstance().isReady());
        assertEquals(new HashSet<>(Arrays.asList("early")), UAirship.shared().getPushManager().getTags());
        assertEquals("setPushEnabled(false)", lastLogged("UAirship", "setPushEnabled"));
        // Once ready, changes reach the push manager directly, so the tag set updates without
        // idling the looper again.
        platform.setPushTag("late");
        platform.removePushTag("early");
        assertEquals(new HashSet<>(Arrays.asList("late")), UAirship.shared().getPushManager().getTags());
    }

    @Test
    public void theChannelReachesUnityAndPushIsOnByDefault() throws Exception {
        // Registration finishes asynchronously, so the test polls the Unity log until the channel
        // line appears.
        await("the channel", () -> lastLogged("Unity", "CyderoPlatform.TrackAirshipRegister(") != null);
        assertEquals("setPushEnabled(true)", lastLogged("UAirship", "setPushEnabled"));
    }

    @Test
    public void deepLinksGoToUnityButNotWhenAPushIsMerelyReceived() {
        shadowOf(Looper.getMainLooper()).idle();
        ActionRegistry.Entry entry = ActionRegistry.shared().getEntry("deep_link_action");
        CyderoDeepLinkAction action = (CyderoDeepLinkAction) entry.getDefaultAction();
        ActionArguments opened = new ActionArguments(Situation.PUSH_OPENED, "game://promo/1");

        // The predicate rejects a received push and accepts an opened one with the same URL; the
        // action also rejects a non-string argument.
        assertFalse(entry.getPredicate().apply(new ActionArguments(Situation.PUSH_RECEIVED, "game://promo/1")));
        assertTrue(entry.getPredicate().apply(opened));
        assertFalse(action.acceptsArguments(new ActionArguments(Situation.PUSH_OPENED, 42)));
        assertTrue(action.acceptsArguments(opened));
        action.perform("deep_link_action", opened);

        assertTrue(logged("Unity").contains("Promo.HandleDeepLink(game://promo/1)"));
    }

    @Test
    public void notificationsCarryTheAppLabelAndTheAlert() {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "A gift for you");
        CyderoNotificationFactory factory = new CyderoNotificationFactory(fixture.app);
        PushMessage message = new PushMessage(push);

        Notification notification = factory.createNotification(message, factory.getNextId(message));

        assertEquals("Cydero Platform", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A gift for you", notification.extras.getString(Notification.EXTRA_TEXT));
        // Two consecutive calls give ids one apart, so getNextId advances by one per call.
        List<Integer> ids = Arrays.asList(factory.getNextId(message), factory.getNextId(message));
        assertEquals(ids.get(0) + 1, (int) ids.get(1));

        // After the app label changes, the next title follows it, so the factory reads the label
        // for each notification instead of keeping the first one.
        TestSupport.useLiteralAppLabel(fixture.app, "Literal Game");
        notification = factory.createNotification(message, factory.getNextId(message));
        assertEquals("Literal Game", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
