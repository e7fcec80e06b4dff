/*
 * Keeps the device token in a data repository under the key sys.device_token and obtains a token
 * by registering the device through the analytics API. When the API callback delivers a non-null
 * token, the token is stored and passed to error reporting, to experiments (outside Unity) and to
 * help components, and then the caller's optional listener is told. A null token and an API
 * failure both reach the listener as failures, and nothing is stored in either case.
 */
package com.cydero.analytics;

import com.cydero.analytics.api.AnalyticsApi;
import com.cydero.analytics.util.LogUtils;
import com.cydero.errors.HockeyAppManager;
import com.cydero.experiments.ExperimentService;
import com.cydero.help.HelpshiftHelper;
import com.cydero.unity.UnitySupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DeviceTokenProviderImpl implements DeviceTokenProvider {

    @NotNull
    private final DataRepository deviceDataRepository;

    public DeviceTokenProviderImpl(@NotNull final DataRepository deviceDataRepository) {
        this.deviceDataRepository = deviceDataRepository;
    }

    @Override
    public @Nullable String getDeviceToken() {
        // Returns whatever the last successful retrieval saved, or null if the repository holds
        // nothing under the key.
        return deviceDataRepository.get("sys.device_token");
    }

    @Override
    public void retrieveDeviceToken(@NotNull AnalyticsApi analyticsApi,
                                    @Nullable final DeviceTokenListener deviceTokenListener) {
        analyticsApi.registerDevice(new DeviceTokenListener() {
            @Override
            public void onDeviceTokenRetrieved(final String token) {
                // A null token counts as a failure: nothing is stored or passed on, and the
                // listener, if any, gets a failure.
                if (token == null) {
                    if (deviceTokenListener != null) {
                        deviceTokenListener.onDeviceTokenFailed(new Throwable("Retrieved token was null"));
                    }
                    return;
                }
                // The token is saved before any listener runs, so getDeviceToken already returns
                // the new token by the time the caller is notified.
                deviceDataRepository.set("sys.device_token", token);
                HockeyAppManager.getInstance().setTitanDeviceToken(token);
                if (!UnitySupport.isUnity()) {
                    ExperimentService.getInstance().setTitanDeviceToken(token);
                }
                HelpshiftHelper.getSharedInstance().setTitanDeviceToken(token);
                if (deviceTokenListener != null) {
                    deviceTokenListener.onDeviceTokenRetrieved(token);
                }
            }

            @Override
            public void onDeviceTokenFailed(final Throwable throwable) {
                // Failures are logged here even when no listener was supplied.
                LogUtils.logException(throwable, "Failed to retrieve token");
                if (deviceTokenListener != null) {
                    deviceTokenListener.onDeviceTokenFailed(throwable);
                }
            }
        });
    }
}
