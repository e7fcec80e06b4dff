/*
 * Stores the analytics library's key-value data in a private SharedPreferences file named by the
 * caller. Typed getters return null both when a key is absent and when it holds a value of another
 * type. Each setter commits its own edit with apply, and a null value removes the key. Doubles are
 * stored as floats, so they lose precision on the way in.
 */
package com.cydero.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydero.analytics.DataRepository;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SharedPrefsAppDataRepository implements DataRepository {
    private SharedPreferences sharedPreferences;

    public SharedPrefsAppDataRepository(Context context, String preferencesName) {
        sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String get(@NotNull String key) {
        String result;
        try {
            // A null default makes an absent key yield null without a contains check.
            result = sharedPreferences.getString(key, null);
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    @Override
    public Integer getInt(@NotNull String key) {
        Integer result;
        try {
            // The contains check is needed because the primitive getter would return its default
            // of 0 for a missing key, which can't be told apart from a stored 0.
            if (sharedPreferences.contains(key)) {
                result = sharedPreferences.getInt(key, 0);
            } else {
                result = null;
            }
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public Long getLong(@NotNull String key) {
        Long result;
        try {
            if (sharedPreferences.contains(key)) {
                result = sharedPreferences.getLong(key, 0);
            } else {
                result = null;
            }
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public Double getDouble(@NotNull String key) {
        Double result;
        try {
            if (sharedPreferences.contains(key)) {
                // Widened from the stored float, e.g. writing 0.1 reads back as
                // 0.10000000149011612.
                result = (double) sharedPreferences.getFloat(key, 0);
            } else {
                result = null;
            }
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public Boolean getBoolean(@NotNull String key) {
        Boolean result;
        try {
            if (sharedPreferences.contains(key)) {
                result = sharedPreferences.getBoolean(key, false);
            } else {
                result = null;
            }
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    @Override
    public boolean has(@NotNull String key) {
        // True for a key of any type, so has can be true while a typed getter returns null after a
        // type mismatch.
        return sharedPreferences.contains(key);
    }

    @Override
    public void set(@NotNull String key, @Nullable Integer value) {
        if (value == null) {
            // Removing instead of storing a null means has returns false afterwards.
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void set(@NotNull String key, @Nullable String value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    @Override
    public void set(@NotNull String key, @Nullable Long value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    @Override
    public void set(@NotNull String key, @Nullable Double value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            // Narrowed to float: only about seven significant digits survive, and magnitudes
            // beyond the float range become infinity.
            sharedPreferences.edit().putFloat(key, value.floatValue()).apply();
        }
    }

    @Override
    public void set(@NotNull String key, @Nullable Boolean value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public Map<String, ?> contents() {
        // Double values show up here as Float, since that is how set stores them.
        return sharedPreferences.getAll();
    }
}
