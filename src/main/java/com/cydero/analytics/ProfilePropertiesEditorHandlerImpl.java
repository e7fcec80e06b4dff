/*
 * Records profile properties in a DeviceDataRepository, under fixed "sys." keys or keys the caller
 * supplies, and reports each write or removal to an optional listener. Every public setter passes
 * its value to one of four private save overloads. The overload is chosen by the value's static
 * type: String, Long, Double or Boolean. In each overload a null value deletes the key instead of
 * storing it, and a null key makes the call do nothing. The repository is changed before the
 * listener is called, so a listener that reads the key back sees the new state.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.Gender;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ProfilePropertiesEditor implementation that stores local device properties.
 */
class ProfilePropertiesEditorHandlerImpl implements ProfilePropertiesEditor {

    @NotNull
    private final DeviceDataRepository deviceDataRepository;
    /**
     * May be null; every notification below checks it first, so callers can skip the listener
     * entirely.
     */
    @Nullable
    private final OnProfilePropertiesChanged onProfilePropertiesChanged;

    /**
     * Instantiates a new Profile properties editor handler.
     *
     * @param deviceDataRepository the device data storage to be used by the
     *                             implementation
     * @param onProfilePropertiesChanged the callbacks which will be notified of
     *                                   property changes
     */
    public ProfilePropertiesEditorHandlerImpl(
            @NotNull DeviceDataRepository deviceDataRepository,
            @Nullable OnProfilePropertiesChanged onProfilePropertiesChanged
    ) {
        this.deviceDataRepository = deviceDataRepository;
        this.onProfilePropertiesChanged = onProfilePropertiesChanged;
    }

    @Override
    public void setAge(int value) {
        // The cast boxes the int as a Long so that the Long overload applies; a plain int would
        // match none of the four overloads. For example, an age of 30 is stored as 30L.
        save("sys.age", (long) value);
    }

    @Override
    public void setGender(Gender value) {
        // Null is handled here rather than in save because getAbbrv cannot be called on null; this
        // branch mirrors save's delete-and-notify path.
        if (value == null) {
            deviceDataRepository.delete("sys.gender");
            if (onProfilePropertiesChanged != null) {
                onProfilePropertiesChanged.onPropertyDeleted("sys.gender");
            }
        }
        else {
            // The stored value is the enum's abbreviation, not the enum itself, and its type picks
            // the save overload.
            save("sys.gender", value.getAbbrv());
        }
    }

    @Override
    public void setUserName(String value) {
        save("sys.user_name", value);
    }

    @Override
    public void setUserId(String value) {
        save("sys.user_id", value);
    }

    @Override
    public void setUserEmail(String value) {
        save("sys.user_email", value);
    }

    @Override
    public void setFacebookId(String value) {
        save("sys.facebook_uid", value);
    }

    @Override
    public void setPushEnabled(boolean value) {
        // The boolean autoboxes to a non-null Boolean, so this call always stores a value and
        // never deletes one.
        save("sys.push_enabled", value);
    }

    @Override
    public void setPushToken(String value) {
        save("sys.push_token", value);
    }

    @Override
    public void setStore(String value) {
        save("sys.store", value);
    }

    @Override
    public void setLat(Double value) {
        // A null Double removes the stored coordinate, and setLng below behaves the same way.
        save("sys.lat", value);
    }

    @Override
    public void setLng(Double value) {
        save("sys.lng", value);
    }

    @Override
    public void setCustomProperty(String key, String value) {
        // The key is used exactly as given and is not checked against the "sys." names, so a
        // custom key equal to one of them overwrites that property.
        save(key, value);
    }

    @Override
    public void setCustomProperty(String key, Boolean value) {
        save(key, value);
    }

    @Override
    public void setCustomProperty(String key, Double value) {
        save(key, value);
    }

    @Override
    public void setCustomProperty(String key, Long value) {
        save(key, value);
    }

    /**
     * The String case of the shared rule: a null key is ignored, a null value deletes and fires
     * onPropertyDeleted, and anything else is stored and fires onPropertyUpdated.
     */
    private void save(String key, String value) {
        if (key != null) {
            if (value == null) {
                deviceDataRepository.delete(key);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyDeleted(key);
                }
            }
            else {
                deviceDataRepository.set(key, value);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyUpdated(key, value);
                }
            }
        }
    }

    /**
     * Same flow as the String overload; the three typed overloads differ only in which repository
     * set and listener overloads they reach.
     */
    private void save(String key, Long value) {
        if (key != null) {
            if (value == null) {
                deviceDataRepository.delete(key);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyDeleted(key);
                }
            }
            else {
                deviceDataRepository.set(key, value);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyUpdated(key, value);
                }
            }
        }
    }

    private void save(String key, Double value) {
        if (key != null) {
            if (value == null) {
                deviceDataRepository.delete(key);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyDeleted(key);
                }
            }
            else {
                deviceDataRepository.set(key, value);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyUpdated(key, value);
                }
            }
        }
    }

    private void save(String key, Boolean value) {
        if (key != null) {
            if (value == null) {
                deviceDataRepository.delete(key);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyDeleted(key);
                }
            }
            else {
                deviceDataRepository.set(key, value);
                if (onProfilePropertiesChanged != null) {
                    onProfilePropertiesChanged.onPropertyUpdated(key, value);
                }
            }
        }
    }
}
