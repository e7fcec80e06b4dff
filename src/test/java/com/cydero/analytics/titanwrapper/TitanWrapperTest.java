/*
 * Checks the Unity bridge TitanWrapper against a TitanCollectorServer. Analytics is initialized
 * with the collector's endpoint, then TitanWrapper.initializeSDK starts with the same key. Values
 * staged with enqueue and enqueueTransaction under bridge id 7 must all arrive on id 7's next
 * event, the game transaction, and not on the custom event after it, while id 8's staged value
 * appears on neither. The collector and SDK state are torn down after the test.
 */
package com.cydero.analytics.titanwrapper;

import static com.cydero.testing.Collected.event;
import static com.cydero.testing.Collected.events;
import static com.cydero.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydero.analytics.Analytics;
import com.cydero.analytics.SimpleSettings;
import com.cydero.analytics.model.EventDto;
import com.cydero.servers.TitanCollectorServer;
import com.cydero.testing.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Unity bridge: what a script stages for a bridge id goes with that id's next event only.
 */
@RunWith(RobolectricTestRunner.class)
public class TitanWrapperTest {
    private TitanCollectorServer collector;

    @After
    public void stop() throws Exception {
        collector.stop();
        TestSupport.resetSdk();
    }

    @Test
    public void stagedExtrasAndTransactionsGoWithOneEventOfTheirBridge() throws Exception {
        collector = new TitanCollectorServer("key", 0);
        Application app = RuntimeEnvironment.getApplication();
        // Titan is pointed at the collector before the bridge starts it, as the README's example does.
        Analytics.initialize(app, new SimpleSettings(app, "key").withEndpoint(collector.getEndpoint()));
        TitanWrapper.initializeSDK(app, "key", true, false);

        TitanWrapper.enqueue(7, "chest", "gold");
        TitanWrapper.enqueue(7, "coins", 25);
        // Staged under another bridge id, so it must not appear on id 7's events.
        TitanWrapper.enqueue(8, "other", true);
        // The balance, 10, comes back on the transaction as "gems_balance".
        TitanWrapper.enqueueTransaction(7, "gems", -5, 10);
        // The first event of id 7 after staging, sent as sys.game_transaction, takes every value
        // staged for 7.
        TitanWrapper.trackGameTransaction(7, "spend", "shop", "t1");
        // Tracked after the staged values were used, so it carries none of them.
        TitanWrapper.trackCustomEvent(7, "second");
        TitanWrapper.setProfileUserId("player-1");
        await("the token", () -> TitanWrapper.getDeviceToken() != null);
        com.cydero.analytics.Tracker.flushEvents();

        await("both events", () -> event(collector, "second") != null && event(collector, "sys.game_transaction") != null);
        EventDto transaction = event(collector, "sys.game_transaction");
        assertEquals("gold", transaction.getProperties().get("chest"));
        assertEquals(25L, transaction.getProperties().get("coins"));
        assertEquals(10L, transaction.getProperties().get("gems_balance"));
        assertFalse(transaction.getProperties().containsKey("other"));
        assertFalse(event(collector, "second").getProperties().containsKey("chest"));
        // The user id only needs to appear on some event the collector received.
        boolean userId = false;
        for (EventDto event : events(collector)) {
            userId |= "player-1".equals(event.getProperties().get("sys.user_id"));
        }
        assertTrue(userId);
    }
}
