package com.cydero.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Outcome of a device registration: the token the collector handed out, or why there is none.
 */
public interface DeviceTokenListener {
    void onDeviceTokenRetrieved(String token);

    void onDeviceTokenFailed(@NotNull Throwable throwable);
}
