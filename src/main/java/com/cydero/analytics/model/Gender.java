/*
 * Gender values with numeric codes and one-letter abbreviations; forValue maps a code back.
 */
package com.cydero.analytics.model;

public enum Gender {
	/**
	 * UNKNOWN and OTHER share "O", so an abbreviation alone cannot tell them apart.
	 */
	UNKNOWN(0, "O"),
	MALE(1, "M"),
	FEMALE(2, "F"),
	OTHER(3, "O");

    private final int value;
	private final String abbrv;

	Gender(int value, String abbrv) {
        this.value = value;
		this.abbrv = abbrv;
    }

	public String getAbbrv() {
		return abbrv;
	}

	public int getValue() {
		return value;
	}

	public static Gender forValue(int value) {
		for(Gender gender : values()) {
			if (gender.value == value) {
				return gender;
			}
		}
		// Codes outside 0 to 3 fall back to UNKNOWN instead of throwing.
		return UNKNOWN;
	}
}
