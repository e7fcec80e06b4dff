package com.cydero.analytics.model;

/**
 * The string values are the property keys themselves. Renaming a constant is harmless, but
 * changing a value changes the key.
 */
public class DeviceKeys {

    /**
     * Key for the version of this SDK.
     */
    public static final String SDK_VERSION = "sys.sdk_version";

    // Generic device information
    /** Android Id string */
    public static final String ANDROID_ID = "sys.android_id";

    /** Locale string with format: "language_Country" */
    public static final String LOCALE = "sys.locale";


    /** Device serial number. */
    public static final String SERIAL = "sys.serial";

    /** International Mobile Equipment Identity (IMEI) to uniquely identify mobile phones */
    public static final String IMEI = "sys.imei";

    /**
     * Key for the device's MAC address.
     */
    public final static String MAC_ADDRESS = "sys.mac_address";

    /** iphone / ipad / android */
    public static final String PLATFORM = "sys.platform";

    /** The packaged version of the application */
    public static final String APP_VERSION = "sys.app_version";

    /** The packaged androidVersionCode of the application */
    public static final String ANDROID_VERSION_CODE = "sys.android_version_code";

    /** Operating system */
    public static final String OS = "sys.os";

	/** The version of the operating system running. E.g. ANDROID: 2.2 */
    public static final String OS_VERSION = "sys.os_version";

    /**
     * Key for the store the app was installed from.
     */
    public static final String STORE = "sys.store";

    /** Device bundleIdentifier packaged */
    public static final String BUNDLE = "sys.bundle";

    /** Type of device. Example on iPhone: "iPhone 4s" or "iPad 2" */
    public static final String MODEL = "sys.model";

    /** Identification string */
    public static final String BUILD = "sys.build";

    /** A time representation of when user installed the package */
    public static final String INSTALL_TIME = "sys.install_time";

    /** The most recent location */
    public static final String LAT = "sys.lat";

    /** The most recent location */
    public static final String LNG = "sys.lng";

    /** The age of the user */
    public static final String AGE = "sys.age";

    /** Gender information */
    public static final String GENDER = "sys.gender";

    /** The Cydero user name (not the store one) */
    public static final String USER_NAME = "sys.user_name";

    /** The Cydero user identification string */
    public static final String USER_ID = "sys.user_id";

    /** the number of sessions */
    public static final String SESSION = "sys.session";

    /** user's email */
    public static final String USER_EMAIL = "sys.user_email";

    /** facebook's unique id of the user */
    public static final String FACEBOOK_ID = "sys.facebook_uid";

    /** whether or not user has push notifications enabled */
    public static final String PUSH_ENABLED = "sys.push_enabled";

    /** push notifications token used to send persistent notifications to the device */
    public static final String PUSH_TOKEN = "sys.push_token";

    /**
     * Key for the Google advertising identifier.
     */
    public static final String GOOGLE_ADVERTISING_ID = "sys.google_advertising_id";

    /**
     * Key for the device token.
     */
    public static final String DEVICE_TOKEN = "sys.device_token";

}
