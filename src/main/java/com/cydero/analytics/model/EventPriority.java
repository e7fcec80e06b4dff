package com.cydero.analytics.model;

import org.jetbrains.annotations.NotNull;

public enum EventPriority {
	/**
	 * These ints are what EventDto stores and what names the queue files, so keep them stable.
	 * Higher values are sent first.
	 */
	MEDIUM(1),
	HIGH(2);

	private final int value;

	EventPriority(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@NotNull
	public static EventPriority fromValue(int priority) {
		for (EventPriority eventPriority : EventPriority.values()) {
			if (eventPriority.value == priority) return eventPriority;
		}
		// Unknown values throw instead of defaulting.
		throw new IllegalArgumentException("Invalid EventPriority: " + priority);
	}
}
