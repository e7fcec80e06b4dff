package com.cydero.analytics;

import android.content.Context;

import com.cydero.analytics.model.BuildType;
import com.cydero.analytics.util.LogUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds all the configurable settings of Analytics
 */
public abstract class Settings {
    /**
     * The overridable hooks below return raw values. The final get* methods at the end clamp those
     * values and log each correction through LogUtils.
     */
    public static final long MIN_FLUSH_INTERVAL = 30_000L; // 30s
    public static final long DEFAULT_FLUSH_INTERVAL = 2 * 60_000L; // 2m
    /**
     * Bytes held back from every batch for one message. See getMaxBatchSizeInBytes.
     */
    public static final int MESSAGE_SIZE = 84;
    public static final int MIN_BUFFER_LIMIT = 10 * 1024; // 10K
    public static final int DEFAULT_MAX_CACHE_SIZE_IN_BYTES = 50 * 1024; // 50K
    public static final int MAX_FLUSH_RETRIES = 10;
    public static final int DEFAULT_FLUSH_RETRIES = 5;
    /**
     * Also the largest batch size getMaxBatchSizeInBytes accepts.
     */
    public static final long DEFAULT_MAX_BATCH_SIZE_IN_BYTES = 30 * 1024; // 30K
    public static final String DEFAULT_ENDPOINT = "https://collector.example";
    public static final String PUCK_ENDPOINT = "https://puck.example/v1";
    public static final String DEFAULT_BUFFER_DIR = "analytics";
    public static final int DEFAULT_AB_TESTING_TIMEOUT_MILLIS = 5000; // 5s

    /**
     * Returns an instance of the API key, which is used both to instantiate the
     * repository, and to identify the client in requests.
     */
    @NotNull
    public abstract String apiKey();

    /**
     * Returns the buffer folder to be used by the Repository.
     *
     * @return buffer folder instance
     */
    public abstract File bufferFolder();

    /**
     * Returns the flush interval time, which determines how often events are sent
     * to the server.
     *
     * @return the flush interval
     */
    public long flushInterval() {
        // Milliseconds, like MIN_FLUSH_INTERVAL: 120000 ms.
        return DEFAULT_FLUSH_INTERVAL;
    }

    /**
     * Returns the max cache size in bytes (50kb default), which determines how large the cache can grow.
     *
     * @return the maximum cache size in bytes
     */
    public long maxCacheSizeInBytes() {
        return DEFAULT_MAX_CACHE_SIZE_IN_BYTES;
    }

    /**
     * Returns the number of retries to attempt when flushing events to the
     * server (default: 5).
     *
     * @return the number of retries
     */
    public int flushRetriesIntents() {
        return DEFAULT_FLUSH_RETRIES;
    }

    /**
     * Returns the maximum batch size in bytes (30kb default), which is the maximum size of events
     * that will be processed for each request.
     *
     * @return the maximum batch size in bytes
     */
    public long maxBatchSizeInBytes() {
        return DEFAULT_MAX_BATCH_SIZE_IN_BYTES;
    }

    /**
     * Returns the logging instance.
     *
     * @return the Logger instance, or null
     */
    @Nullable
    public Logger logger() {
        return null;
    }

    /**
     * Whether analytics is run on a debug/release (production) environment
     * Default is set to production
     *
     * @return the build type determining the SDK configuration
     */
    public BuildType buildType() {
        return BuildType.PRODUCTION;
    }

    /**
     * Returns the API endpoint.
     *
     * @return the API endpoint
     */
    public String endpoint() {
        return DEFAULT_ENDPOINT;
    }

    /**
     * Returns the A/B service endpoint.
     *
     * @return the API endpoint
     */
    public String abTestingEndpoint() {
        return PUCK_ENDPOINT;
    }

    /**
     * Request time out when fetching A/B test configuration.
     * Default is set to 5s.
     *
     * @return the timeout in milliseconds
     */
    public int abTestingFetchTimeoutMillis() {
        return DEFAULT_AB_TESTING_TIMEOUT_MILLIS;
    }

    /**
     * Returns whether verbose logging is enabled
     *
     * @return true if verbose logging should be enabled
     */
    public boolean verbose() {
        return false;
    }

    /**
     * Returns whether to automatically track install, update, and first opened events.
     *
     * @return true if install and first opened tracking is enabled.
     */
    public boolean installTrackingEnabled() {
        return true;
    }

    /**
     * Returns whether system events are allowed to be sent as custom events
     *
     * @return true if system events are allowed as custom events
     */
    public boolean allowSysEventsAsCustomEvents() {
        return false;
    }

    /**
     * Returns the buffer folder that is used internally to manage event and attributes queues
     *
     * @param context the context
     * @return the default buffer folder
     */
    static File getDefaultBufferFolder(Context context) {
        // getDir creates the private directory if it does not exist yet.
        return context.getDir(DEFAULT_BUFFER_DIR, Context.MODE_PRIVATE);
    }

    /**
     * Raises a size below MIN_BUFFER_LIMIT to that limit and logs it. For example, 4096 becomes
     * 10240. No upper bound is applied.
     */
    final long getMaxCacheSizeInBytes() {
        long providedMaxQueueSize = maxCacheSizeInBytes();
        if (providedMaxQueueSize < MIN_BUFFER_LIMIT) {
            LogUtils.logException(new Throwable("Provided max buffer " + providedMaxQueueSize + " is less than minimum allowed: " + MIN_BUFFER_LIMIT));
            providedMaxQueueSize = MIN_BUFFER_LIMIT;
        }
        return providedMaxQueueSize;
    }

    /**
     * Returns the batch limit minus MESSAGE_SIZE. A negative value, or one above 30720, falls back
     * to 30720 - 84 = 30636. For example, 20000 gives 19916.
     */
    final long getMaxBatchSizeInBytes() {
        long providedMaxBatchSize = maxBatchSizeInBytes();
        if (providedMaxBatchSize < 0) {
            LogUtils.logException(new Throwable("Provided max batch size " + providedMaxBatchSize + " is non-sense"));
            // return default
            return DEFAULT_MAX_BATCH_SIZE_IN_BYTES - MESSAGE_SIZE;
        }
        if (providedMaxBatchSize > DEFAULT_MAX_BATCH_SIZE_IN_BYTES) {
            LogUtils.logException(new Throwable("Provided max batch size " + providedMaxBatchSize + " is greater than maximum allowed: " + DEFAULT_MAX_BATCH_SIZE_IN_BYTES));
            // return default
            return DEFAULT_MAX_BATCH_SIZE_IN_BYTES - MESSAGE_SIZE;
        }
        // leave room for the size of a single message
        return providedMaxBatchSize - MESSAGE_SIZE;
    }

    /**
     * Caps the retry count at MAX_FLUSH_RETRIES, so 25 becomes 10. Smaller values pass through
     * unchanged.
     */
    final int getMaxFlushRetries() {
        int providedMaxRetries = flushRetriesIntents();
        if (providedMaxRetries > MAX_FLUSH_RETRIES) {
            LogUtils.logException(new Throwable("Provided flush retries " + providedMaxRetries + " is more than maximum allowed: " + MAX_FLUSH_RETRIES));
            providedMaxRetries = MAX_FLUSH_RETRIES;
        }
        return providedMaxRetries;
    }

    /**
     * Raises an interval below MIN_FLUSH_INTERVAL to 30000 ms. For example, 10000 becomes 30000.
     */
    final long getFlushInterval() {
        long providedInterval = flushInterval();
        if (providedInterval < MIN_FLUSH_INTERVAL) {
            LogUtils.logException(new Throwable("Provided flush retries " + providedInterval + " is less than minimum allowed: " + MIN_FLUSH_INTERVAL));
            providedInterval = MIN_FLUSH_INTERVAL;
        }
        return providedInterval;
    }

    /**
     * A subclass that returns null from buildType is treated as PRODUCTION, so callers never get
     * null.
     */
    final BuildType getBuildType() {
        BuildType buildType = buildType();
        if (buildType == null) {
            buildType = BuildType.PRODUCTION;
        }
        return buildType;
    }

}
