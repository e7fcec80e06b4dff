package com.cydero.analytics;

/**
 * Tells whether events can be sent right now.
 */
interface DeviceStatus {
    boolean isConnected();
}
