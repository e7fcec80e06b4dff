/*
 * Queue contract that counts items, reports serialized byte size, returns a byte-limited batch
 * through peekUpTo and removes items from the front; every operation may throw IOException.
 */
package com.cydero.analytics.queue;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ObjectQueue<T> {
    void add(T entry) throws IOException;

    int size() throws IOException;

    void removeFirst(int n) throws IOException;

    long sizeInBytes() throws IOException;

    @Nullable Packet<List<T>> peekUpTo(long maxSizeInBytes) throws IOException;

    void close() throws IOException;
}
