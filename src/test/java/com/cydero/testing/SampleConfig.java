package com.cydero.testing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's platform config with every key ApiConfig reads, base64-encoded as the game passes it.
 * Adjust wants 12-character app tokens and 6-character event tokens, Helpshift a *.helpshift.com
 * domain and an app id shaped name_platform_17digits-15chars, HockeyApp 32 hex digits.
 */
public final class SampleConfig {
    public static final String TITAN_KEY = "sample-titan-key";
    public static final String HOCKEY_APP_ID = "0123456789abcdef0123456789abcdef";

    private SampleConfig() {
    }

    public static JSONObject json() {
        try {
            return new JSONObject()
                    .put("TitanKey", TITAN_KEY)
                    .put("AdjustAndroidAppToken", "app123token4")
                    .put("AdjustAndroidSetPropsToken", "props1")
                    .put("AdjustAndroidSetUserIdToken", "userid")
                    .put("AdjustAndroidGeneralRevenueToken", "revenu")
                    .put("AdjustAndroidLoginToken", "login1")
                    .put("AdjustAndroidLevelUpToken", "levelu")
                    .put("MatAdvertiserId", "12345")
                    .put("MatConversionKey", "mat-conversion-key")
                    .put("HelpshiftApiKey", "helpshift-api-key")
                    .put("HelpshiftDomain", "cydero.helpshift.com")
                    .put("HelpshiftAndroidAppId", "cydero_platform_20170101000000000-abcdefghij12345")
                    .put("LeanplumAppId", "app_sample")
                    .put("LeanplumDevKey", "dev_sample")
                    .put("LeanplumProdKey", "prod_sample")
                    .put("LeanplumGcmSenderId", "123456789")
                    .put("HockeyAppIdAndroid", HOCKEY_APP_ID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * The full config without the given keys.
     */
    public static String without(String... keys) {
        JSONObject json = json();
        for (String key : keys) {
            json.remove(key);
        }
        return encode(json);
    }
}
