/*
 * Typed key-value store contract. Values are set and read per type, null may be passed as a value,
 * and getters may return null. It also offers a presence check and a map of all contents.
 */
package com.cydero.analytics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataRepository {
    void set(@NotNull String key, @Nullable String value);
    void set(@NotNull String key, @Nullable Boolean value);
    void set(@NotNull String key, @Nullable Integer value);
    void set(@NotNull String key, @Nullable Long value);
    void set(@NotNull String key, @Nullable Double value);

    boolean has(@NotNull String key);

    @Nullable
    String get(@NotNull String key);
    @Nullable
    Boolean getBoolean(@NotNull String key);
    @Nullable
    Integer getInt(@NotNull String key);
    @Nullable
    Long getLong(@NotNull String key);
    @Nullable
    Double getDouble(@NotNull String key);

    /**
     * Values in this map can be of mixed types, hence the wildcard.
     */
    Map<String, ?> contents();
}
