package com.cydero.analytics.model;

import java.util.Locale;

public enum AdEvent {

    /** The time of an ad request */
    REQUEST,

    /** The time an ad loads (hence is ready to show) */
    LOADED,

    /** The time an ad is shown to a user */
    SHOW,

    /** The time a user clicks on an ad */
    CLICK,

    /** Some ads track impressions (technically, when an ad is in the view window of the client when they scan over it) */
    IMPRESSION,

    /** The time when a failure is reported by an ad provider */
    FAILURE,

    /** The time when a user leaves the application (without backgrounding it) */
    LEAVE_APP;

    /**
     * Lower-cases with Locale.US so LEAVE_APP becomes "leave_app" whatever the device's default
     * locale is.
     */
    @Override public String toString() { return super.toString().toLowerCase(Locale.US); }
}
