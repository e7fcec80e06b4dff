/*
 * Builds a SyncEventsController over stubs: a fixed token, an API whose sendEventsBatch records
 * each MessageDto and returns the accepting flag, an always-connected status, and a counter backed
 * by the sequence field. Its queue files live in a JUnit temporary folder. Tests queue EventDtos,
 * call flush or purge on the test thread, then inspect the recorded sends, controller.size() and
 * sequence. The last test checks MsgPackUtil's reading of a PrimitiveDictionary on its own.
 */
package com.cydero.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydero.analytics.api.AnalyticsApi;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.EventPriority;
import com.cydero.analytics.model.MessageDto;
import com.cydero.analytics.util.MsgPackUtil;
import com.cydero.analytics.util.PrimitiveDictionary;
import com.squareup.tape.QueueFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules a flush rests on: priority order, compaction, batch size, sequence, retries, purge and
 * the queue files.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncEventsControllerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every send attempt in call order, failed ones included.
     */
    private final List<MessageDto> sends = new ArrayList<>();
    /**
     * What sendEventsBatch returns; false makes every send fail.
     */
    private boolean accepting = true;
    /**
     * Backs the controller's counter; the tests expect it to equal the number of accepted batches.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    private SyncEventsController controller(SimpleSettings settings) {
        DeviceTokenProvider tokens = new DeviceTokenProvider() {
            @Override public String getDeviceToken() { return "token"; }
            @Override public void retrieveDeviceToken(AnalyticsApi api, DeviceTokenListener listener) { }
        };
        AnalyticsApi api = new AnalyticsApi() {
            @Override public void registerDevice(DeviceTokenListener listener) { }
            @Override public boolean sendEventsBatch(MessageDto message) {
                sends.add(message);
                return accepting;
            }
        };
        SequenceCounter counter = new SequenceCounter() {
            @Override public int incrementAndGet() { return sequence.incrementAndGet(); }
            @Override public int get() { return sequence.get(); }
        };
        DeviceStatus connected = new DeviceStatus() {
            @Override public boolean isConnected() { return true; }
        };
        // Each call makes a new controller over the same folder, so two calls share queue files,
        // which queuedEventsSurviveARestart relies on.
        return new SyncEventsController(settings.withBufferFolder(folder.getRoot()), tokens, api, connected, counter);
    }

    private static SimpleSettings settings() {
        return new SimpleSettings(RuntimeEnvironment.getApplication(), "key");
    }

    private static EventDto event(EventPriority priority, String name, Object value) {
        EventDto event = new EventDto();
        event.setPriority(priority);
        event.setEventType(EventType.EVENT);
        event.setName(name);
        // Each event gets the same time, so two calls with equal arguments give events that differ
        // in nothing.
        event.setTime(1000);
        event.getProperties().put("value", value);
        return event;
    }

    @Test
    public void flushSendsHighFirstAndCompactsRepeats() {
        SyncEventsController controller = controller(settings());
        controller.queue(event(EventPriority.MEDIUM, "custom", "a"));
        controller.queue(event(EventPriority.MEDIUM, "custom", "a"));
        controller.queue(event(EventPriority.HIGH, "sys.level_up", "2"));

        controller.flush();

        // Three small events fit in one batch, and the controller is empty afterwards.
        assertEquals(1, sends.size());
        List<EventDto> events = sends.get(0).getEvents();
        assertEquals("sys.level_up", events.get(0).getName());
        assertEquals("custom", events.get(1).getName());
        // The repeat keeps only what differs from the event it points to: no name, no properties.
        assertNull(events.get(2).getName());
        // Index 1 is the first custom event's place in the sent list, after the high event at 0.
        assertEquals(1, events.get(2).getDuplicateIndex());
        assertTrue(events.get(2).getProperties().isEmpty());
        assertEquals(0, controller.size());
    }

    @Test
    public void aRepeatDropsOnlyWhatItsNearestAncestorHolds() {
        SyncEventsController controller = controller(settings());
        EventDto parent = event(EventPriority.MEDIUM, "custom", "1");
        parent.getProperties().put("mode", "x");
        EventDto child = event(EventPriority.MEDIUM, "custom", "2");
        child.getProperties().put("mode", "x");
        child.getProperties().put("extra", "y");
        // This first event has the child's value "2" but is not the nearest similar event before
        // the child, so the child does not point to it.
        controller.queue(event(EventPriority.MEDIUM, "custom", "2"));
        controller.queue(parent);
        controller.queue(child);

        controller.flush();

        // The child points to the parent, whose "1" it would read back, so it keeps its own "2".
        EventDto sent = sends.get(0).getEvents().get(2);
        assertEquals(1, sent.getDuplicateIndex());
        assertEquals("2", sent.getProperties().get("value"));
        assertFalse(sent.getProperties().containsKey("mode"));
    }

    @Test
    public void batchesAreCutAtTheMaxSizeAndNumberedInOrder() {
        // Ten events against a 300-byte batch limit force more than one batch.
        SyncEventsController controller = controller(settings().withMaxBatchSizeInBytes(300));
        for (int i = 0; i < 10; i++) {
            controller.queue(event(EventPriority.MEDIUM, "custom" + i, i));
        }

        controller.flush();

        assertTrue(sends.size() > 1);
        int delivered = 0;
        for (int i = 0; i < sends.size(); i++) {
            // Sequence numbers start at 0 and rise by one per batch.
            assertEquals(i, sends.get(i).getSequence());
            long bytes = 0;
            for (EventDto event : sends.get(i).getEvents()) {
                bytes += MsgPackUtil.sizeInBytes(event);
            }
            // The events in each batch fit within the limit less Settings.MESSAGE_SIZE, here 300 -
            // MESSAGE_SIZE.
            assertTrue(bytes <= 300 - Settings.MESSAGE_SIZE);
            delivered += sends.get(i).getEvents().size();
        }
        assertEquals(10, delivered);
        assertEquals(sends.size(), sequence.get());
    }

    @Test
    public void failedBatchIsRetriedThenKeptWithItsSequence() {
        // One retry allowed: a failing batch is sent twice, then left in the queue.
        SyncEventsController controller = controller(settings().withFlushRetriesIntents(1));
        controller.queue(event(EventPriority.MEDIUM, "custom", "a"));
        accepting = false;

        controller.flush();

        assertEquals(2, sends.size());
        assertEquals(1, controller.size());
        // A failed batch does not advance the counter.
        assertEquals(0, sequence.get());

        accepting = true;
        controller.flush();
        // The retry on the next flush reuses sequence 0.
        assertEquals(0, sends.get(2).getSequence());
        assertEquals(0, controller.size());
    }

    @Test
    public void purgeKeepsTheNewestEventsWithinTheCacheSizeAndTheFlushOrder() {
        SyncEventsController controller = controller(settings().withMaxCacheSizeInBytes(Settings.MIN_BUFFER_LIMIT));
        for (int i = 0; i < 1000; i++) {
            controller.queue(event(EventPriority.MEDIUM, "custom", i));
        }

        // Purging to MIN_BUFFER_LIMIT drops the oldest medium events; the high event is queued
        // afterwards.
        controller.purge();
        controller.queue(event(EventPriority.HIGH, "sys.install", "x"));
        controller.flush();

        assertEquals("sys.install", sends.get(0).getEvents().get(0).getName());
        long kept = 0;
        int count = 0;
        for (MessageDto message : sends) {
            for (EventDto event : message.getEvents()) {
                kept += MsgPackUtil.sizeInBytes(event);
                count++;
            }
        }
        // Fewer than 1001 events came out, so some were dropped, and their bytes stay within the
        // limit plus the one later high event.
        assertTrue(count < 1001);
        assertTrue(kept <= Settings.MIN_BUFFER_LIMIT + MsgPackUtil.sizeInBytes(event(EventPriority.HIGH, "sys.install", "x")));
        List<EventDto> last = sends.get(sends.size() - 1).getEvents();
        // The newest medium event, 999 read back as a Long, is sent last, so purge cut from the
        // oldest end and flush kept queue order.
        assertEquals(999L, last.get(last.size() - 1).getProperties().get("value"));
    }

    @Test
    public void queuedEventsSurviveARestart() {
        // Queued through one instance and never flushed, so the second instance can only have it
        // from the queue file.
        controller(settings()).queue(event(EventPriority.HIGH, "sys.install", 1797449523793L));

        SyncEventsController restarted = controller(settings());
        assertEquals(1, restarted.size());
        restarted.flush();

        // A millisecond time past int range reads back whole.
        assertEquals(1797449523793L, sends.get(0).getEvents().get(0).getProperties().get("value"));
    }

    @Test
    public void anUnreadableHeadIsDroppedAndTheRestFlushes() throws Exception {
        // An entry that is not an event heads the medium queue's file.
        QueueFile medium = new QueueFile(new File(folder.getRoot(), EventPriority.MEDIUM.getValue() + "analytics.events"));
        // A single byte is not a readable event.
        medium.add(new byte[]{1});
        medium.close();
        SyncEventsController controller = controller(settings());
        controller.queue(event(EventPriority.HIGH, "sys.install", "x"));
        controller.queue(event(EventPriority.MEDIUM, "custom", "a"));

        controller.flush();

        // The bad entry is dropped instead of blocking the queue, and both real events are sent.
        assertEquals(0, controller.size());
        assertEquals("custom", sends.get(sends.size() - 1).getEvents().get(0).getName());
    }

    @Test
    public void dictionariesReadPastValuesTheyDoNotKeep() throws Exception {
        BufferPacker packer = new MessagePack().createBufferPacker();
        packer.writeMapBegin(2);
        // An array value, which the dictionary does not keep, comes before "after"; reading must
        // skip it whole for "after" to be read.
        packer.write("list").writeArrayBegin(1).write(1).writeArrayEnd();
        packer.write("after").write("x");
        packer.writeMapEnd();

        PrimitiveDictionary read = MsgPackUtil.deserialize(new ByteArrayInputStream(packer.toByteArray()), PrimitiveDictionary.class);

        assertEquals("x", read.get("after"));
    }
}
