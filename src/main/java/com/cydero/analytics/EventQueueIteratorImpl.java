/*
 * Drains several event queues as a single stream of batches. Each next() peeks events from every
 * queue in order, within one shared byte budget, and records how many events it took from each
 * queue. remove() then deletes exactly those counts, so a caller calls next(), handles the batch,
 * and only then calls remove(). hasNext() stays true while any queue holds events.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.queue.ObjectQueue;
import com.cydero.analytics.queue.Packet;
import com.cydero.analytics.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EventQueueIteratorImpl implements EventQueueIterator {

    @NotNull
    private final ObjectQueue<EventDto>[] eventQueues;
    private final long maxBatchSizeInBytes;

    /**
     * Number of events the latest next() took from each queue, consumed by remove(); a queue that
     * gave nothing has no entry and is left alone.
     */
    private final Map<ObjectQueue, Integer> lastNextMarks = new HashMap<>();

    public EventQueueIteratorImpl(long maxBatchSizeInBytes, @Nullable ObjectQueue<EventDto>... eventQueues) {
        // A null varargs array becomes empty, so size() is 0 and hasNext() is false.
        final ObjectQueue<EventDto>[] queues = eventQueues == null ? new ObjectQueue[0] : eventQueues;
        this.maxBatchSizeInBytes = maxBatchSizeInBytes;
        this.eventQueues = queues;
    }

    public EventQueueIteratorImpl(@Nullable ObjectQueue<EventDto>... eventQueues) {
        // A limit of 0 means batches have no byte cap (see maxLimitExists).
        this(0, eventQueues);
    }

    @Override
    public boolean hasNext() {
        return size() > 0;
    }

    @Override
    public void remove() {
        for (Map.Entry<ObjectQueue, Integer> objectQueueIntegerEntry : lastNextMarks.entrySet()) {
            ObjectQueue queue = objectQueueIntegerEntry.getKey();
            Integer mark = objectQueueIntegerEntry.getValue();
            try {
                // Drops as many head events as next() peeked from this queue; a failed removal is
                // only logged, so those events come back in a later next().
                queue.removeFirst(mark);
            } catch (IOException e) {
                LogUtils.logException(e, "Failed to remove chunk from event");
            }
        }
    }

    @NotNull
    @Override
    public List<EventDto> next() {
        final List<EventDto> events = new ArrayList<>();
        int eventBatchSizeInBytes = 0;
        lastNextMarks.clear();
        for (ObjectQueue<EventDto> eventQueue : eventQueues) {
            // The running total shrinks the budget left for later queues. Example: with a limit of
            // 1000, if the first queue yields 700 bytes, the second queue may add at most 300.
            final long bucketAddedSizeInBytes = milkQueue(eventQueue, events, eventBatchSizeInBytes);
            eventBatchSizeInBytes += bucketAddedSizeInBytes;
        }
        return events;
    }

    @Override
    public int size() {
        int total = 0;
        for (ObjectQueue<EventDto> eventQueue : eventQueues) {
            try {
                // A queue whose size cannot be read counts as 0.
                total += eventQueue.size();
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }
        return total;
    }

    @NotNull
    @Override
    public Iterator<List<EventDto>> iterator() {
        return this;
    }

    private long milkQueue(ObjectQueue<EventDto> eventQueue, List<EventDto> events, long globalBatchSizeInBytes) {
        boolean maxLimitExists = maxLimitExists();
        try {
            // The budget for this queue is the limit minus the bytes already batched, or unbounded
            // when no limit is set.
            long maxSizeInBytes = maxLimitExists ? maxBatchSizeInBytes - globalBatchSizeInBytes : Long.MAX_VALUE;
            final Packet<List<EventDto>> packet = eventQueue.peekUpTo(maxSizeInBytes);
            if (packet == null) {
                // If there is no packet while the batch is still empty and the queue holds events,
                // the head event alone exceeds the limit, so it is dropped to keep it from
                // blocking every later batch. Once other events are already in the batch, a null
                // packet only means the rest waits for the next batch.
                if (maxLimitExists && globalBatchSizeInBytes == 0 && eventQueue.size() > 0) {
                    LogUtils.log("Dropping event since it's bigger than maximum current size %d", maxSizeInBytes);
                    eventQueue.removeFirst(1);
                }
                return 0;
            }
            final List<EventDto> peekedEvents = packet.getObject();
            events.addAll(peekedEvents);
            lastNextMarks.put(eventQueue, peekedEvents.size());
            // The packet's byte size is returned so next() can add it to the running total.
            return packet.getSizeInBytes();
        } catch (Exception e) {
            LogUtils.logException(e, "Failed to get events from queue " + eventQueue);
            // The head event cannot be read, so it is dropped as well, or the queue would stall on
            // it while its size keeps hasNext() true.
            try {
                eventQueue.removeFirst(1);
            } catch (Exception removeFailure) {
                LogUtils.logException(removeFailure);
            }
        }
        return 0;
    }

    private boolean maxLimitExists() {
        return maxBatchSizeInBytes > 0;
    }
}
