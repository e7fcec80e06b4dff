package com.cydero.platform.model;

/**
 * Each constant carries the lowercase string reported for it.
 */
public enum AdFailureReason
{
	// default, unspecified reason
	UNSPECIFIED("unspecified"),
	
	//--------commonly used reasons---------------------
	NO_ACTIVITY("no_activity"),
	TIMEOUT("timeout"),
	NETWORK_ERROR("network_error"),
	NO_AD_AVAILABLE("no_ad_available"),
	INTERSTITIAL_ALREADY_DISPLAYING("interstitial_already_displaying"),
	SYSTEM_UNINITIALIZED("system_uninitialized"),
	UNCAUGHT_EXCEPTION("uncaught_exception"),
	
	// specifies no reason, i.e. not a failure
	NONE(null);
	
	private String stringValue;
	
	AdFailureReason(final String stringValue)
	{
		this.stringValue = stringValue;
	}
	
	public String getStringValue()
	{
		return stringValue;
	}
}
