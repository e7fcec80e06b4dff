package com.cydero.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * fromValue resolves constants by these numbers, so renumbering changes how stored values map
 * back.
 */
public enum EventType {
    EVENT(0),
    DEVICE_PROPERTY(1),
    UNREGISTER_DEVICE_PROPERTY(2),
    CLEAR_DEVICE_PROPERTIES(3),
    AB_TEST(4),
    BUSINESS(5),
    ADVERTISEMENT(6),
    ERROR(7);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    /**
     * @return The event type integer value
     */
    public int getValue() {
        return value;
    }

    /**
     * <p>Resolves the {@link EventType} from the supplied integer value.
     *
     * @param value The integer value of the {@code EventType} to resolve
     * @return The {@code EventType} for the given value, defaults to {@link #EVENT} for unrecognized values
     */
    @NotNull
    public static EventType fromValue(int value) {
        for (EventType eventType : values()) {
            if (value == eventType.value) {
                return eventType;
            }
        }
        // Unknown values, for example 42, fall back to EVENT instead of failing.
        return EVENT;
    }
}
