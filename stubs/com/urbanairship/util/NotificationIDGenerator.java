package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Urban Airship's notification id source: ids count up from 1000.
 */
public class NotificationIDGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int nextID() {
        return nextId.getAndIncrement();
    }
}
