package com.cydero.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The shared preferences data recorder implementation.
 *
 */
class SharedPrefsDataRepository implements DataRepository {

    protected final SharedPreferences prefs;

    /**
     * Instantiates a recorder backed by shared preferences.
     *
     * @param context the context
     * @param dataLocation the name of the shared preferences file
     */
    SharedPrefsDataRepository(@NotNull Context context, String dataLocation) {
        prefs = context.getSharedPreferences(dataLocation, Context.MODE_PRIVATE);
    }

    /**
     * Gets string valued property.
     *
     * @param key the key
     * @return the string valued prop
     */
    @Override
    public @Nullable String get(@NotNull String key) {
        // A value stored under another type gives null instead of throwing.
        String val = null;
        try {
            // we don't want a ClassCastException in SharedPreferences
            val = prefs.getString(key, null);
        } catch (ClassCastException ignored) {}

        return val;
    }

    /**
     * Gets Long valued property.
     *
     * @param key the key
     * @return the long valued prop
     */
    @Override
    public @Nullable Long getLong(@NotNull String key) {
        Long val = null;
        // contains is checked first so that a missing key and a stored value can be told apart. A
        // stored Long.MIN_VALUE still reads as null, because it also serves as the absent marker.
        if (prefs.contains(key)) {
            try {
                long value = prefs.getLong(key, Long.MIN_VALUE);
                if (value != Long.MIN_VALUE) {
                    val = value;
                }
            } catch (ClassCastException ignored) {}
        }

        return val;
    }

    /**
     * Gets Double valued property.
     *
     * @param key the key
     * @return the double valued prop
     */
    @Override
    public @Nullable Double getDouble(@NotNull String key) {
        Double val = null;
        // Doubles are kept as floats. A stored Float.MIN_VALUE reads as null, because it also
        // serves as the absent marker.
        if (prefs.contains(key)) {
            try {
                float value = prefs.getFloat(key, Float.MIN_VALUE);
                if (value != Float.MIN_VALUE) {
                    val = (double) value;
                }
            } catch (ClassCastException ignored) {}
        }

        return val;
    }

    /**
     * Gets Boolean valued property.
     *
     * @param key the key
     * @return the boolean valued prop
     */
    @Override
    public @Nullable Boolean getBoolean(@NotNull String key) {
        Boolean val = null;
        // Without the contains check, a missing key would read as false.
        if (prefs.contains(key)) {
            try {
                val = prefs.getBoolean(key, false);
            } catch (ClassCastException ignored) {}
        }

        return val;
    }

    /**
     * Gets Integer valued property.
     *
     * @param key the key
     * @return the Integer valued prop
     */
    @Override
    public @Nullable Integer getInt(@NotNull String key) {
        Integer val = null;
        // Without the contains check, a missing key would read as 0.
        if (prefs.contains(key)) {
            try {
                val = prefs.getInt(key, 0);
            } catch (ClassCastException ignored) {}
        }

        return val;
    }

    @Override
    public boolean has(@NotNull String key) {
        return prefs.contains(key);
    }

    /**
     * Persists the Integer valued property.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void set(@NotNull String key, @Nullable Integer value) {
        if (value == null) {
            // Null removes the key, so a later read of it returns null.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Persists the String valued property.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void set(@NotNull String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Persists the Long valued property.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void set(@NotNull String key, @Nullable Long value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * Persists the Double valued property.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void set(@NotNull String key, @Nullable Double value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            // Narrowed to float. For example, 0.1 reads back as 0.10000000149011612, and a value
            // outside float range becomes infinity.
            prefs.edit().putFloat(key, value.floatValue()).apply();
        }
    }

    /**
     * Persists the Boolean valued property.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void set(@NotNull String key, @Nullable Boolean value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Returns all the local properties managed by this recorder.
     *
     * @return the all props
     */
    @Override
    public Map<String, ?> contents() {
       // A copy, so callers can change it without touching the preferences. Double properties
       // appear here as Float, since they are stored as floats.
       return new HashMap<>(prefs.getAll());
    }


}
