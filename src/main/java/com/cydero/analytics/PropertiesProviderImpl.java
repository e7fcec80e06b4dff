package com.cydero.analytics;

import com.cydero.analytics.util.PrimitiveDictionary;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The Properties provider implementation.
 *
 * Assembles API request parameters from the properties stored on the device
 * and the device-specific properties.
 *
 */
class PropertiesProviderImpl implements PropertiesProvider {

    @NotNull
    private final DeviceDataRepository deviceDataRepository;
    @NotNull
    private final DevicePropertiesProvider devicePropertiesProvider;
    @NotNull
    private final Settings settings;

    /**
     * Instantiates a new Properties provider.
     *
     * @param deviceDataRepository the device data recorder
     * @param devicePropertiesProvider the device properties provider
     * @param settings the settings providing the build type
     */
    public PropertiesProviderImpl(@NotNull DeviceDataRepository deviceDataRepository,
                                  @NotNull DevicePropertiesProvider devicePropertiesProvider,
                                  @NotNull Settings settings) {
        this.deviceDataRepository = deviceDataRepository;
        this.devicePropertiesProvider = devicePropertiesProvider;
        this.settings = settings;
    }

    /**
     * Gets the merged map of all local properties (from device storage, the
     * device-specific properties and the build type).
     *
     * @return the merged dictionary
     */
    @Override
    public @NotNull PrimitiveDictionary getProperties() {
        PrimitiveDictionary parameters = new PrimitiveDictionary();

        // Stored properties go in first. Entries whose value is null are skipped.
        for (Map.Entry<String, ?> entry : deviceDataRepository.contents().entrySet()) {
            parameters.putIfNotNull(entry.getKey(), entry.getValue());
        }

        // Device properties and then sys.build are written after the stored ones. For any key they
        // share with a stored property, they are the last write.
        parameters.putAll(getDeviceSpecificDictionary());
        // getBuildType falls back to PRODUCTION, so this value is never null.
        parameters.putIfNotNull("sys.build", settings.getBuildType());

        return parameters;
    }

    /**
     * Gets device specific properties.
     * Null values returned by the devicePropertiesProvider are skipped.
     *
     * @return the filtered dictionary
     */
    private PrimitiveDictionary getDeviceSpecificDictionary() {
        // A getter that returns null leaves its key out, so the map holds only the values the
        // device could supply.
        PrimitiveDictionary dict = new PrimitiveDictionary();
        dict.putIfNotNull("sys.mac_address", devicePropertiesProvider.getMacAddress());
        dict.putIfNotNull("sys.serial", devicePropertiesProvider.getSerial());
        dict.putIfNotNull("sys.imei", devicePropertiesProvider.getImei());
        dict.putIfNotNull("sys.android_id", devicePropertiesProvider.getAndroidId());
        dict.putIfNotNull("sys.platform", devicePropertiesProvider.getPlatform());
        dict.putIfNotNull("sys.model", devicePropertiesProvider.getModel());
        dict.putIfNotNull("sys.os", devicePropertiesProvider.getOs());
        dict.putIfNotNull("sys.os_version", devicePropertiesProvider.getOsVersion());
        dict.putIfNotNull("sys.sdk_version", devicePropertiesProvider.getSdkVersion());
        dict.putIfNotNull("sys.app_version", devicePropertiesProvider.getAppVersion());
        dict.putIfNotNull("sys.locale", devicePropertiesProvider.getLocale());
        dict.putIfNotNull("sys.bundle", devicePropertiesProvider.getBundle());
        dict.putIfNotNull("sys.google_advertising_id", devicePropertiesProvider.getGoogleAdvertisingId());
        dict.putIfNotNull("sys.android_version_code", devicePropertiesProvider.getAndroidVersionCode());
        // An install time of zero or below is treated as unknown and left out, not sent as zero.
        final long installTime = devicePropertiesProvider.getInstallTime();
        if (installTime > 0) {
            dict.put("sys.install_time", installTime);
        }

        return dict;
    }
}
