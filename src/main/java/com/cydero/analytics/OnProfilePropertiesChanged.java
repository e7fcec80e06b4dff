/*
 * Callback for a profile property being set or removed.
 */
package com.cydero.analytics;

import org.jetbrains.annotations.NotNull;

interface OnProfilePropertiesChanged {

    void onPropertyUpdated(String key, @NotNull Object value);

    void onPropertyDeleted(String key);
}
