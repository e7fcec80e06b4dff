/*
 * Device and app identity queries. Identifiers, model, app version, locale, bundle and advertising
 * id may be null. OS, platform, OS version and SDK version are never null, and install time is a
 * primitive.
 */
package com.cydero.analytics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface DevicePropertiesProvider {

    @Nullable
    String getMacAddress();

    @Nullable
    String getImei();

    @Nullable
    String getSerial();

    @Nullable
    String getAndroidId();

    @NotNull String getOs();

    @NotNull String getPlatform();

    @Nullable String getModel();

    @NotNull String getOsVersion();

    @NotNull String getSdkVersion();

    @Nullable String getAppVersion();

    @Nullable Integer getAndroidVersionCode();

    @Nullable String getLocale();

    @Nullable String getBundle();

    @Nullable String getGoogleAdvertisingId();

    long getInstallTime();
}
