/*
 * Build kinds with fixed integer codes, so a kind can be stored as an int and converted back.
 */
package com.cydero.analytics.model;

import org.jetbrains.annotations.NotNull;

public enum BuildType {
	DEBUG(0),
	PRODUCTION(1),
	AD_HOC(2);

	private final int value;

	BuildType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@NotNull
	public static BuildType fromValue(int buildType) {
		for (BuildType type : BuildType.values()) {
			if (type.value == buildType) return type;
		}
		throw new IllegalArgumentException("Invalid BuildType: " + buildType);
	}
}
