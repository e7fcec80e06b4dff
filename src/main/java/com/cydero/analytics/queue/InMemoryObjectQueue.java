/*
 * Keeps queued objects in a linked list in insertion order, adding at the tail and dropping from
 * the head. No byte sizes are stored: sizeInBytes and peekUpTo ask MsgPackUtil for each element's
 * serialized size on every call. peekUpTo only reads, so removing the items it returned needs a
 * separate removeFirst call with their count.
 */
package com.cydero.analytics.queue;

import com.cydero.analytics.util.MsgPackUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InMemoryObjectQueue<T> implements ObjectQueue<T> {
    @NotNull private final LinkedList<T> ts;

    public InMemoryObjectQueue() {
        ts = new LinkedList<T>();
    }

    @Override public void add(T entry) {
        ts.addLast(entry);
    }

    @Override public int size() {
        return ts.size();
    }

    /**
     * n may range from 0 to size inclusive. 0 removes nothing and size empties the list; a
     * negative or larger n throws before any element is removed.
     */
    @Override public void removeFirst(int n) {
        if (n < 0 || n > ts.size())
            throw new ArrayIndexOutOfBoundsException(
                    "Requested index " + n + " but list has " + ts.size());
        synchronized (ts) {
            for (int i = 0; i < n; i++) {
                ts.removeFirst();
            }
        }
    }

    @Override public long sizeInBytes() throws IOException {
        long size = 0;
        for (T t : ts) {
            size += MsgPackUtil.sizeInBytes(t);
        }
        return size;
    }

    /**
     * Takes items from the head while the running total stays within the limit and stops at the
     * first that would pass it. With limit 100 and sizes 40, 50, 30, it returns two items
     * totalling 90. It returns null when the head item alone is too large, and an empty queue
     * gives a packet with a null list and size 0.
     */
    @Override @Nullable public Packet<List<T>> peekUpTo(long maxSizeInBytes) {
        long totalSize = 0;
        List<T> result = null;
        for (T t : ts) {
            long tSize = MsgPackUtil.sizeInBytes(t);
            if (totalSize + tSize <= maxSizeInBytes) {
                totalSize += tSize;
                if (result == null)
                    result = new ArrayList<T>();
                result.add(t);
            } else {
                if (result == null)
                    return null;
                else
                    break;
            }
        }
        return new NormalPacket<List<T>>(result, totalSize);
    }

    @Override public void close() throws IOException {
    }
}
