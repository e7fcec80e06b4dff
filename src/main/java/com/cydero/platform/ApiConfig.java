/*
 * Holds the keys and tokens for third-party services, filled in only by decodeApiConfig from a
 * Base64-encoded JSON string. Every field stays null unless its JSON key is present, so getters
 * can return null. The Helpshift app id is the one required value. How a failure surfaces depends
 * on when it happens: bad JSON or a missing Helpshift id throws JSONException, while a failure
 * while reading the optional keys returns null.
 */
package com.cydero.platform;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds configuration for using different 3rd party APIs
 */
public final class ApiConfig {
	// Titan
	private String titanKey;

	// Adjust Mobile Attribution
	private String adjustAndroidAppToken;
	private String adjustAndroidSetPropsToken;
	private String adjustAndroidSetUserIdToken;
	private String adjustGeneralRevenueToken;

	// Mobile App Tracking
	private String matAdvertiserId;
	private String matConversionKey;

	// Helpshift
	private String helpshiftApiKey;
	private String helpshiftDomain;
	private String helpshiftAppId;

	// Adjust Conversion
	private String adjustLevelUpToken;
	private String adjustLoginToken;

	// Leanplum
	private String leanplumAppId;
	private String leanplumDevKey;
	private String leanplumProdKey;
	private String leanplumGcmSenderId;

	private String hockeyAppId;

	public String getTitanKey() {
		return titanKey;
	}

	public String getAdjustAndroidAppToken() {
		return adjustAndroidAppToken;
	}

	public String getAdjustAndroidSetPropsToken() {
		return adjustAndroidSetPropsToken;
	}

	public String getAdjustAndroidSetUserIdToken() {
		return adjustAndroidSetUserIdToken;
	}

	public String getAdjustGeneralRevenueToken() {
		return adjustGeneralRevenueToken;
	}

	public String getMatAdvertiserId() {
		return matAdvertiserId;
	}

	public String getMatConversionKey() {
		return matConversionKey;
	}

	public String getHelpshiftApiKey() {
		return helpshiftApiKey;
	}

	public String getHelpshiftDomain() {
		return helpshiftDomain;
	}

	public String getHelpshiftAppId() {
		return helpshiftAppId;
	}

	public String getAdjustLevelUpToken() {
		return adjustLevelUpToken;
	}

	public String getAdjustLoginToken() {
		return adjustLoginToken;
	}

	public String getLeanplumAppId() {
		return leanplumAppId;
	}

	public String getLeanplumDevKey() {
		return leanplumDevKey;
	}

	public String getLeanplumProdKey() {
		return leanplumProdKey;
	}

	public String getLeanplumGcmSenderId() {
		return leanplumGcmSenderId;
	}

	public String getHockeyAppId() {
		return hockeyAppId;
	}

	/**
	 * Decodes the Base64 text with default flags and turns the bytes into a String using the
	 * platform default charset. Parsing happens before the try block, so malformed JSON throws to
	 * the caller instead of returning null.
	 */
	public static ApiConfig decodeApiConfig(String encodedJson) throws JSONException {
		byte[] decodedobj = Base64.decode(encodedJson, Base64.DEFAULT);
		JSONObject decodedJson = new JSONObject(new String(decodedobj));

		// Prefers HelpshiftAndroidAppId and falls back to HelpshiftAppId. If neither key exists,
		// getString throws JSONException out of the method, because this read is outside the try.
		String hsAppIdToUse;
		if (decodedJson.has("HelpshiftAndroidAppId")) {
			hsAppIdToUse = decodedJson.getString("HelpshiftAndroidAppId");
		} else {
			hsAppIdToUse = decodedJson.getString("HelpshiftAppId");
		}

		ApiConfig config;
		// Each of the following keys is optional; its has-check leaves the field null when the key
		// is absent.
		try {
			config = new ApiConfig();

			if (decodedJson.has("TitanKey")) {
				config.titanKey = decodedJson.getString("TitanKey");
			}
			if (decodedJson.has("AdjustAndroidAppToken")) {
				config.adjustAndroidAppToken = decodedJson.getString("AdjustAndroidAppToken");
			}
			if (decodedJson.has("AdjustAndroidSetPropsToken")) {
				config.adjustAndroidSetPropsToken = decodedJson.getString("AdjustAndroidSetPropsToken");
			}
			if (decodedJson.has("AdjustAndroidSetUserIdToken")) {
				config.adjustAndroidSetUserIdToken = decodedJson.getString("AdjustAndroidSetUserIdToken");
			}
			// These JSON keys carry an Android segment that the field names drop, e.g.
			// AdjustAndroidGeneralRevenueToken fills adjustGeneralRevenueToken.
			if (decodedJson.has("AdjustAndroidGeneralRevenueToken")) {
				config.adjustGeneralRevenueToken = decodedJson.getString("AdjustAndroidGeneralRevenueToken");
			}
			if (decodedJson.has("AdjustAndroidLoginToken")) {
				config.adjustLoginToken = decodedJson.getString("AdjustAndroidLoginToken");
			}
			if (decodedJson.has("AdjustAndroidLevelUpToken")) {
				config.adjustLevelUpToken = decodedJson.getString("AdjustAndroidLevelUpToken");
			}
			if (decodedJson.has("MatAdvertiserId")) {
				config.matAdvertiserId = decodedJson.getString("MatAdvertiserId");
			}
			if (decodedJson.has("MatConversionKey")) {
				config.matConversionKey = decodedJson.getString("MatConversionKey");
			}
			if (decodedJson.has("HelpshiftApiKey")) {
				config.helpshiftApiKey = decodedJson.getString("HelpshiftApiKey");
			}
			if (decodedJson.has("HelpshiftDomain")) {
				config.helpshiftDomain = decodedJson.getString("HelpshiftDomain");
			}
			// Always assigned, unlike the fields around it, because the value was already resolved
			// above or the method had thrown.
			config.helpshiftAppId = hsAppIdToUse;

			if (decodedJson.has("LeanplumAppId")) {
				config.leanplumAppId = decodedJson.getString("LeanplumAppId");
			}
			if (decodedJson.has("LeanplumDevKey")) {
				config.leanplumDevKey = decodedJson.getString("LeanplumDevKey");
			}
			if (decodedJson.has("LeanplumProdKey")) {
				config.leanplumProdKey = decodedJson.getString("LeanplumProdKey");
			}
			if (decodedJson.has("LeanplumGcmSenderId")) {
				config.leanplumGcmSenderId = decodedJson.getString("LeanplumGcmSenderId");
			}
			
			// The JSON key ends in Android, while the field name does not.
			if (decodedJson.has("HockeyAppIdAndroid")) {
				config.hockeyAppId = decodedJson.getString("HockeyAppIdAndroid");
			}
		} catch (JSONException jsonEx) {
			config = null;
		}

		return config;
	}
}
