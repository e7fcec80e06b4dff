/*
 * Yields batches of queued events, acts as its own Iterable, and reports the number of pending
 * events.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

interface EventQueueIterator extends Iterator<List<EventDto>>, Iterable<List<EventDto>> {
    @NotNull
    @Override
    List<EventDto> next();

    int size();
}
