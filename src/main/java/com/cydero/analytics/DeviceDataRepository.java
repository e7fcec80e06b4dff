package com.cydero.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Repository of the device's profile properties; unlike a plain DataRepository it can drop a key.
 */
interface DeviceDataRepository extends DataRepository {
    void delete(@NotNull String key);
}
