/*
 * Buffers analytics events in one queue per priority and sends them to the API in batches capped
 * by a byte limit, highest priority first. Queued events go to the queue of their priority.
 * Flushing walks the queues through a batch iterator, wraps each batch in a message carrying the
 * current sequence number, and retries failed sends. A batch is removed only once it is sent.
 * Purging drops batches from the lowest priority up until the total size fits the cache limit,
 * reusing the queues built at construction.
 */
package com.cydero.analytics;

import com.cydero.analytics.api.AnalyticsApi;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.EventPriority;
import com.cydero.analytics.model.MessageDto;
import com.cydero.analytics.queue.EventDtoConverter;
import com.cydero.analytics.queue.FileObjectQueue;
import com.cydero.analytics.queue.InMemoryObjectQueue;
import com.cydero.analytics.queue.ObjectQueue;
import com.cydero.analytics.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SyncEventsController implements EventsController {
    private ObjectQueue<EventDto>[] queuesArray;
    /**
     * The comparator subtracts first from second, so a higher priority value sorts earlier.
     * Iterating the values, and so queuesArray, yields the highest priority queue first.
     */
    private final SortedMap<EventPriority, ObjectQueue<EventDto>> eventQueues = new TreeMap<>(new Comparator<EventPriority>() {
        @Override
        public int compare(EventPriority first, EventPriority second) {
            return second.getValue() - first.getValue();
        }
    });

    @NotNull
    private final DeviceTokenProvider deviceTokenProvider;
    @NotNull
    private final DeviceStatus deviceStatus;
    @NotNull
    private final Settings settings;
    @NotNull
    private final AnalyticsApi api;
    @NotNull
    private final SequenceCounter sequenceCounter;
    @NotNull
    private final EventsDuplicatesRemover eventsDuplicatesRemover;

    public SyncEventsController(@NotNull Settings settings,
                                @NotNull DeviceTokenProvider deviceTokenProvider,
                                @NotNull AnalyticsApi api,
                                @NotNull DeviceStatus deviceStatus,
                                @NotNull SequenceCounter sequenceCounter) {
        this.deviceTokenProvider = deviceTokenProvider;
        this.deviceStatus = deviceStatus;
        this.settings = settings;
        this.api = api;
        this.sequenceCounter = sequenceCounter;
        // Runs after the fields above are set, because building the queues reads settings for the
        // buffer folder.
        internalInit();
        eventsDuplicatesRemover = new EventsDuplicatesRemoverImpl();
    }

    @Override
    public void queue(@NotNull EventDto event) {
        internalQueue(event);
    }

    @Override
    public void flush() {
        internalFlush();
    }

    @Override
    public void purge() {
        internalPurge();
    }

    @Override
    public int size() {
        EventQueueIteratorImpl queueIterator = new EventQueueIteratorImpl(queuesArray);
        return queueIterator.size();
    }

    void internalInit() {
        for (EventPriority priority : EventPriority.values()) {
            if (!eventQueues.containsKey(priority)) {
                // Every priority gets its queue here, so the lookup in internalQueue always finds
                // one. The array below is then filled in the map's descending order.
                eventQueues.put(priority, newEventQueue(priority));
            }
        }
        queuesArray = eventQueues.values().toArray(new ObjectQueue[eventQueues.size()]);
    }

    void internalQueue(@NotNull EventDto event) {
        EventPriority priority = event.getPriority();
        ObjectQueue<EventDto> eventQueue = eventQueues.get(priority);
        try {
            // If adding fails with an IOException, the event is logged and dropped, not retried.
            eventQueue.add(event);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    void internalFlush() {
        String deviceToken = deviceTokenProvider.getDeviceToken();
        if (deviceToken != null) {
            // Each element the iterator yields is one batch, limited by the configured byte size
            // and taken across the queues in queuesArray order.
            EventQueueIterator eventIterator = new EventQueueIteratorImpl(settings.getMaxBatchSizeInBytes(), queuesArray);
            for (List<EventDto> events : eventIterator) {
                if (!deviceStatus.isConnected()) {
                    LogUtils.log("Device is not connected. Aborting flush.");
                    return;
                }
                // An empty batch ends the flush rather than being sent as an empty message.
                if (events.isEmpty()) {
                    LogUtils.log("Iterator returned an empty list. Aborting flush.");
                    return;
                }
                LogUtils.log("Flushing %s events", events.size());
                // The sequence is read, not advanced, here. It moves on only after a successful
                // send, so every retry and any later flush of the same batch reuses it.
                int currentSequence = sequenceCounter.get();
                // The message is built once per batch, so the session id it holds is the same on
                // every retry.
                MessageDto data = buildMessageDto(deviceToken, events, currentSequence);
                int attempts = 1;
                int maxFlushRetries = settings.getMaxFlushRetries();
                boolean sent;
                // The send runs before the attempts check, so with maxFlushRetries of 2 there are
                // at most three sends (attempts 1, 2, 3) with a 5 second pause between them.
                while (!(sent = api.sendEventsBatch(data)) && attempts <= maxFlushRetries) {
                    if (!deviceStatus.isConnected()) {
                        LogUtils.log("Device is not connected. Aborting flush.");
                        return;
                    }
                    LogUtils.log("Retrying to send batch %d/%d", attempts, maxFlushRetries);
                    attempts++;
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The batch stays queued, and the thread keeps its interrupt.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                if (!sent) {
                    // A batch that was never sent stays queued, and the later batches wait for the
                    // next flush.
                    return;
                }
                // Removes the batch just sent from its queue, so it is not yielded again.
                eventIterator.remove();
                LogUtils.log("Flushed %s events; %s left", events.size(), eventIterator.size());
                sequenceCounter.incrementAndGet();
            }
        } else {
            LogUtils.log("Device token was null. Not flushing...");
        }
    }

    void internalPurge() {
        // Lowest priority first, on a copy, so queuesArray keeps the order flushes visit the
        // queues in.
        ObjectQueue<EventDto>[] lowestFirst = queuesArray.clone();
        Collections.reverse(Arrays.asList(lowestFirst));
        long maxQueueSize = settings.getMaxCacheSizeInBytes();
        long sizeInBytes = sizeInBytes(queuesArray);
        while (true) {
            if (sizeInBytes <= maxQueueSize) {
                break;
            }
            // With a limit of 100 bytes and 130 stored, the excess of 30 becomes the iterator's
            // byte limit. One batch is then taken from the lowest priority queue that has events.
            long bytesToPurge = sizeInBytes - maxQueueSize;
            EventQueueIterator eventIterator = new EventQueueIteratorImpl(bytesToPurge, lowestFirst);
            eventIterator.next();
            eventIterator.remove();
            // The total is measured again after each removal, and the loop runs until it fits. A
            // queue whose size cannot be read counts as zero.
            sizeInBytes = sizeInBytes(queuesArray);
        }
    }

    @NotNull
    private MessageDto buildMessageDto(String deviceToken, List<EventDto> eventsToFlush, int sequence) {
        MessageDto messageDto = new MessageDto();
        messageDto.setBuildType(settings.getBuildType());
        messageDto.setDeviceToken(deviceToken);
        messageDto.setSequence(sequence);
        // A fresh random session id is made for each batch.
        messageDto.setSession(UUID.randomUUID().toString());
        messageDto.setEvents(eventsDuplicatesRemover.removeDuplicates(eventsToFlush));
        return messageDto;
    }

    private ObjectQueue<EventDto> newEventQueue(@NotNull EventPriority priority) {
        // File names start with the priority value, giving each priority its own file in the
        // buffer folder.
        File file = new File(settings.bufferFolder(), priority.getValue() + "analytics.events");
        ObjectQueue<EventDto> queue;
        try {
            queue = new FileObjectQueue<>(file, new EventDtoConverter());
        } catch (Exception e) {
            // If the file queue cannot be created, that priority is held in memory instead.
            queue = new InMemoryObjectQueue<>();
        }
        return queue;
    }

    private static long sizeInBytes(@Nullable ObjectQueue<EventDto> [] eventQueues) {
        if (eventQueues == null || eventQueues.length == 0) {
            // A null or empty array is rejected with a NullPointerException rather than reported
            // as zero bytes.
            throw new NullPointerException("Event queues cannot be empty");
        }
        long sizeInBytes = 0;
        for (ObjectQueue eventQueue : eventQueues) {
            try {
                sizeInBytes += eventQueue.sizeInBytes();
            } catch (IOException e) {
                // The failing queue is logged and left out of the total, which makes the result an
                // undercount.
                LogUtils.logException(e, "Failed to read events size from queue " + eventQueue);
            }
        }
        return sizeInBytes;
    }
}
