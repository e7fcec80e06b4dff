package com.cydero.analytics.model;

import java.util.Locale;

public enum AdType {

	BANNER,
	INTERSTITIAL, //TODO: splitup into Interstitial and PlaylistInterstitial?
	INCENTIVIZED,
	OFFERWALL;

	@Override
	public String toString() {
		// OFFERWALL becomes "offerwall"; Locale.US keeps this independent of the device locale.
		return super.toString().toLowerCase(Locale.US);
	}
}
