/*
 * Each gender carries two fixed int codes: an internal value from 0 to 3, and a second code where
 * UNKNOWN and OTHER share 2.
 */
package com.cydero.platform.model;

public enum Gender
{
	UNKNOWN(0, 2),
	MALE(1, 0),
	FEMALE(2, 1),
	OTHER(3, 2);

	private int internalValue;
	private int matGender;

	private Gender(final int internalValue, final int matGender)
	{
		this.internalValue = internalValue;
		this.matGender = matGender;
	}


	public int getInternalValue()
	{
		return internalValue;
	}

	public int getMatGender() {
		return matGender;
	}
}
