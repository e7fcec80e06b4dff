/*
 * Msgpack message for one tracked event. Each @Index fixes a field's position in the encoded
 * array, so renumbering or reordering changes the wire format. Priority and event type are held as
 * int codes and converted in their getters and setters, so the encoded form stays plain integers.
 * equals and hashCode cover all six fields, so events that differ only in duplicateIndex are
 * distinct.
 */
package com.cydero.analytics.model;

import com.cydero.analytics.EventType;
import com.cydero.analytics.util.PrimitiveDictionary;

import org.jetbrains.annotations.NotNull;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EventDto {

    @Index(0)
    private long time;

    /**
     * Starts as MEDIUM's code, so getPriority has a defined value before setPriority is called.
     */
    @Index(1)
    private int priority = EventPriority.MEDIUM.getValue();

    /**
     * Starts at 0, and getEventType passes that to EventType.fromValue until setEventType is
     * called.
     */
    @Index(2)
    private int eventType;

    @Index(3)
    private String name;

    @Index(4)
    private int duplicateIndex;

    /**
     * Initialized non-null. setProperties must not receive null, because equals, hashCode and
     * toString use the field without a check.
     */
    @Index(5) @NotNull
    private PrimitiveDictionary properties = new PrimitiveDictionary();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @NotNull
    public EventPriority getPriority() {
        return EventPriority.fromValue(priority);
    }

    public void setPriority(@NotNull EventPriority priority) {
        this.priority = priority.getValue();
    }

    @NotNull
    public EventType getEventType() {
        return EventType.fromValue(eventType);
    }

    public void setEventType(@NotNull EventType eventType) {
        this.eventType = eventType.getValue();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuplicateIndex() {
        return duplicateIndex;
    }

    public void setDuplicateIndex(int duplicateIndex) {
        this.duplicateIndex = duplicateIndex;
    }

    @NotNull
    public PrimitiveDictionary getProperties() {
        return properties;
    }

    public void setProperties(@NotNull PrimitiveDictionary properties) {
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventDto eventDto = (EventDto) o;

        if (duplicateIndex != eventDto.duplicateIndex) return false;
        if (eventType != eventDto.eventType) return false;
        if (priority != eventDto.priority) return false;
        if (time != eventDto.time) return false;
        // Null-safe comparison: two null names count as equal.
        if (name != null ? !name.equals(eventDto.name) : eventDto.name != null) return false;
        if (!properties.equals(eventDto.properties)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits. For example, time = 2^32 + 5 gives (2^32 + 5) ^ 1,
        // whose low int is 4. The fields are then combined with the usual multiplier 31.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + priority;
        result = 31 * result + eventType;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + duplicateIndex;
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public @NotNull String toString() {
        return "EventDto{" +
                "time=" + time +
                ", priority=" + priority +
                ", eventType=" + eventType +
                ", name='" + name + '\'' +
                ", duplicateIndex=" + duplicateIndex +

                ", properties=" + properties +
                '}';
    }
}
