package com.urbanairship.actions;

/**
 * Stand-in for Urban Airship's action situations: why an action runs.
 */
public enum Situation {
    PUSH_RECEIVED,
    PUSH_OPENED
}
