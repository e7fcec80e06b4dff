package com.cydero.testing;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.MessageDto;
import com.cydero.servers.TitanCollectorServer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Reads what the collector stand-in received: events by name, or device properties by key.
 */
public final class Collected {

    private Collected() {
    }

    public static List<EventDto> events(TitanCollectorServer collector) {
        List<EventDto> events = new ArrayList<>();
        for (MessageDto message : collector.getBatches()) {
            events.addAll(message.getEvents());
        }
        return events;
    }

    /**
     * The first event with this name or holding a property with this key.
     */
    @Nullable
    public static EventDto event(TitanCollectorServer collector, String nameOrKey) {
        for (EventDto event : events(collector)) {
            if (nameOrKey.equals(event.getName()) || event.getProperties().containsKey(nameOrKey)) {
                return event;
            }
        }
        return null;
    }

    public static int count(TitanCollectorServer collector, String name) {
        int count = 0;
        for (EventDto event : events(collector)) {
            if (name.equals(event.getName())) {
                count++;
            }
        }
        return count;
    }
}
