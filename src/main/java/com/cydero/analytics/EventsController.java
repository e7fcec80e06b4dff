/*
 * Queues events, reports the pending count, and flushes or purges them.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;

interface EventsController {
    void queue(EventDto event);

    @VisibleForTesting
    int size();

    void flush();

    void purge();
}
