package com.cydero.analytics;

/**
 * Numbers the batches sent to the collector.
 */
public interface SequenceCounter {
    int incrementAndGet();

    int get();
}
