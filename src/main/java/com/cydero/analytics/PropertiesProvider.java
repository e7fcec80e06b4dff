package com.cydero.analytics;

import com.cydero.analytics.util.PrimitiveDictionary;

import org.jetbrains.annotations.NotNull;

/**
 * The interface responsible for assembling API request parameters from the
 * properties stored on the device.
 *
 */
public interface PropertiesProvider {

    /**
     * @return  the combined map of local properties from device storage and the
     * device-specific properties.
     */
    @NotNull PrimitiveDictionary getProperties();
}
