package com.cydero.analytics;

import android.content.Context;

import com.cydero.analytics.model.BuildType;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Use this helper in order to override settings
 */
public class SimpleSettings extends Settings {

    /**
     * A null override field means unset, and the matching getter falls back to the Settings
     * default.
     */
    private Long internalFlushInterval;
    private Long internalMaxCacheSizeInBytes;
    private Integer internalFlushRetriesIntents;
    private Long internalMaxBatchSizeInBytes;
    private String internalEndpoint;
    private Logger internalLogger;
    private boolean installTrackingEnabled = true;
    private boolean sysAsCustom = false;
    private BuildType internalBuildType;
    private File internalBufferFolder;
    private String internalApiKey;

    public SimpleSettings(@NotNull Context context, @NotNull String apiKey) {
        // Starts as the app's private analytics directory until withBufferFolder replaces it.
        internalBufferFolder = Settings.getDefaultBufferFolder(context);
        internalApiKey = apiKey;
    }

    /**
     * Pass the respective apiKey
     *
     * @return apiKey
     */
    @Override
    public @NotNull String apiKey() {
        return internalApiKey;
    }


    /**
     * By default the getDefaultBufferFolder(context)
     *
     * @return internal non-null buffer folder
     */
    @Override
    public File bufferFolder() {
        return internalBufferFolder;
    }


    /**
     * graceful override of default flush interval
     *
     * @return either the override value or the default
     */
    @Override
    public long flushInterval() {
        // Not checked here. Settings.getFlushInterval raises anything below 30000 ms, so 5000
        // becomes 30000.
        return internalFlushInterval != null ? internalFlushInterval : super.flushInterval();
    }

    /**
     * graceful override of the max cache size
     *
     * @return either the overriden value or the default
     */
    @Override
    public long maxCacheSizeInBytes() {
        // Not checked here. Settings.getMaxCacheSizeInBytes raises anything below 10240.
        return internalMaxCacheSizeInBytes != null ? internalMaxCacheSizeInBytes : super.maxCacheSizeInBytes();
    }

    /**
     * graceful override max retries for intent
     *
     * @return either the override value or the default
     */
    @Override
    public int flushRetriesIntents() {
        // Not checked here. Settings.getMaxFlushRetries caps the count at 10.
        return internalFlushRetriesIntents != null ? internalFlushRetriesIntents : super.flushRetriesIntents();
    }

    /**
     * graceful override for max batch size for requests
     *
     * @return either the override value or the default
     */
    @Override
    public long maxBatchSizeInBytes() {
        // Not checked here. Settings.getMaxBatchSizeInBytes replaces negative or oversized values
        // and subtracts MESSAGE_SIZE.
        return internalMaxBatchSizeInBytes != null ? internalMaxBatchSizeInBytes : super.maxBatchSizeInBytes();
    }

    /**
     * graceful override for install tracking
     *
     * @return either the override value or the default
     */
    @Override
    public boolean installTrackingEnabled() {
        return installTrackingEnabled;
    }

    /**
     * graceful override for sys events as custom events
     *
     * @return either the override value or the default
     */
    @Override
    public boolean allowSysEventsAsCustomEvents() {
        return sysAsCustom;
    }

    @Nullable
    @Override
    public Logger logger() {
        return internalLogger != null ? internalLogger : super.logger();
    }

    @Override
    public BuildType buildType() {
        // A null or unset build type falls back to PRODUCTION.
        return internalBuildType != null ? internalBuildType : super.buildType();
    }

    @Override
    public String endpoint() {
        // withEndpoint(null) brings back DEFAULT_ENDPOINT.
        return internalEndpoint != null ? internalEndpoint : super.endpoint();
    }

    /**
     * Helper for setting sys events as custom events
     *
     * @param allowSysAsCustom new value
     * @return same builder object
     */
    public SimpleSettings withSysAsCustomEvents(boolean allowSysAsCustom) {
        this.sysAsCustom = allowSysAsCustom;
        return this;
    }

    /**
     * Set the bufferFolder used internally to store logs and attributes
     *
     * @param bufferFolder new value
     * @return same builder object
     */
    public SimpleSettings withBufferFolder(@Nullable File bufferFolder) {
        // Null keeps the current folder instead of clearing it.
        if (bufferFolder != null) {
            this.internalBufferFolder = bufferFolder;
        }
        return this;
    }

    /**
     * Set the flush interval
     *
     * @param flushInterval new value
     * @return same builder object
     */
    public SimpleSettings withFlushInterval(long flushInterval) {
        this.internalFlushInterval = flushInterval;
        return this;
    }

    /**
     * Set the internal queue capacity
     *
     * @param maxCacheSizeInBytes new value in bytes
     * @return same builder object
     */
    public SimpleSettings withMaxCacheSizeInBytes(long maxCacheSizeInBytes) {
        this.internalMaxCacheSizeInBytes = maxCacheSizeInBytes;
        return this;
    }

    /**
     * Set the retries in case of failed requests
     *
     * @param flushRetriesIntents new value
     * @return same builder object
     */
    public SimpleSettings withFlushRetriesIntents(int flushRetriesIntents) {
        this.internalFlushRetriesIntents = flushRetriesIntents;
        return this;
    }

    /**
     * Set the max request size
     *
     * @param maxBatchSizeInBytes new value in bytes
     * @return same builder object
     */
    public SimpleSettings withMaxBatchSizeInBytes(long maxBatchSizeInBytes) {
        this.internalMaxBatchSizeInBytes = maxBatchSizeInBytes;
        return this;
    }

    /**
     * Set the host that hosts the API
     *
     * @param endpoint new value
     * @return same builder object
     */
    public SimpleSettings withEndpoint(String endpoint) {
        this.internalEndpoint = endpoint;
        return this;
    }

    /**
     * Set the setting for install tracking
     *
     * @param enabled new value
     * @return same builder object
     */
    public SimpleSettings withInstallTracking(boolean enabled) {
        this.installTrackingEnabled = enabled;
        return this;
    }

    /**
     * Set the logger
     *
     * @param internalLogger new value
     * @return same builder object
     */
    public SimpleSettings withLogger(Logger internalLogger) {
        // Null brings back the default, which is no logger.
        this.internalLogger = internalLogger;
        return this;
    }

    /**
     * Helper for setting the SDK to DEBUG mode
     *
     * @param buildType new value
     * @return same builder object
     */
    public SimpleSettings withBuildType(BuildType buildType) {
        // The order of calls matters. A withFlushInterval call made before this one keeps its
        // value, and one made after replaces the 30 s interval. A later call with a non-DEBUG
        // build type does not undo the interval set here.
        if (buildType == BuildType.DEBUG && this.internalFlushInterval == null) {
            // in debug mode, flush at the minimum interval unless one was set
            this.internalFlushInterval = MIN_FLUSH_INTERVAL;
        }

        this.internalBuildType = buildType;
        return this;
    }
}
