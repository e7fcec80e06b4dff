package com.cydero.platform.model;

/**
 * This class contains string constants for specific values required by platform and
 * unity code.
 *
 */
public class Constants {

    /**
     * Exact, case-sensitive values expected by platform and Unity code.
     */
    public static final String VIRAL_TYPE_FACEBOOK = "Facebook";
    public static final String VIRAL_TYPE_SMS = "SMS";
}
