/*
 * Contract for reading the stored device token and for registering the device with the API to
 * obtain one.
 */
package com.cydero.analytics;

import com.cydero.analytics.api.AnalyticsApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface DeviceTokenProvider {

    @Nullable String getDeviceToken();

    void retrieveDeviceToken(@NotNull AnalyticsApi analyticsApi, @Nullable DeviceTokenListener deviceTokenListener);
}
