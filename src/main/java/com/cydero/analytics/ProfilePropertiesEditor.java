package com.cydero.analytics;

import com.cydero.analytics.model.Gender;

/**
 * This class allows editing custom profile properties.
 */
public interface ProfilePropertiesEditor {

    /**
     * Sets a custom long property identified by the given {@code key}.
     *
     * @param key   Custom property ID
     * @param value Long value
     */
    void setCustomProperty(String key, Long value);

    /**
     * Sets a custom double property identified by the given {@code key}.
     *
     * @param key   Custom property ID
     * @param value Double value
     */
    void setCustomProperty(String key, Double value);

    /**
     * Sets a custom boolean property identified by the given {@code key}.
     *
     * @param key   Custom property ID
     * @param value Boolean value
     */
    void setCustomProperty(String key, Boolean value);

    /**
     * Sets a custom string property identified by the given {@code key}.
     *
     * @param key   Custom property ID
     * @param value String value
     */
    void setCustomProperty(String key, String value);

    /**
     * Enables or disables native push capability.
     *
     * @param enabled Whether to enable native push or not.
     */
    void setPushEnabled(boolean enabled);

    /**
     * Defines the token used to send push notifications to this device.
     *
     * @param pushToken Push notification token
     */
    void setPushToken(String pushToken);

    /**
     * Sets the current user name.
     *
     * @param name User name
     */
    void setUserName(String name);

    /**
     * Sets the current user id.
     *
     * @param id User's id
     */
    void setUserId(String id);

    /**
     * Sets the current user's email.
     *
     * @param email User's email
     */
    void setUserEmail(String email);

    /**
     * Sets the current user's age.
     *
     * @param age User's age
     */
    void setAge(int age);

    /**
     * Sets the current user gender.
     *
     * @param gender User's {@link Gender}
     */
    void setGender(Gender gender);

    /**
     * Sets the current user's store.
     *
     * @param store User's store
     */
    void setStore(String store);

    /**
     * Sets the current user's Facebook identifier.
     *
     * @param facebookId User's Facebook id
     */
    void setFacebookId(String facebookId);

    /**
     * Sets the latitude of current user's location.
     *
     * @param lat User's latitude
     */
    void setLat(Double lat);

    /**
     * Sets the longitude of current user's location.
     *
     * @param lng User's longitude
     */
    void setLng(Double lng);
}
