/*
 * Adds key removal to the shared-preferences repository, using the prefs the superclass opens from
 * the context and data location.
 */
package com.cydero.analytics;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Device properties kept in shared preferences.
 */
class SharedPrefsDeviceDataRepository extends SharedPrefsDataRepository implements DeviceDataRepository {

    SharedPrefsDeviceDataRepository(@NotNull Context context, String dataLocation) {
        super(context, dataLocation);
    }

    @Override
    public void delete(@NotNull String key) {
        // apply commits in memory at once and writes to disk in the background, so the removal may
        // not yet be stored.
        prefs.edit().remove(key).apply();
    }
}
