package com.cydero.platform.model;

import java.util.Locale;

public enum AdEvent {
    REQUEST,
    LOADED,
    SHOW,
    SHOW_FAILURE,
    CLICK,
    FAILURE,
    LEAVE_APP,
    IMPRESSION,
    NETWORK_INIT,
    NETWORK_INIT_FAILURE;

    /**
     * This returns a lower-case version of the enum value.
     * @return The lower-case version of the enum name.
     */
    public String toString() {
        // Uses Locale.US so SHOW_FAILURE always becomes "show_failure", whatever the device
        // locale.
        return super.toString().toLowerCase(Locale.US);
    }
}
