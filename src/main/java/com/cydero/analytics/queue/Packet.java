package com.cydero.analytics.queue;

/**
 * A payload together with its serialized size in bytes.
 */
public interface Packet<T> {
    T getObject();

    long getSizeInBytes();
}
