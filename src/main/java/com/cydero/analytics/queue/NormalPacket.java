/*
 * Immutable pair of a payload and a byte size. The size is kept exactly as the creator computed it
 * and is never checked against the payload.
 */
package com.cydero.analytics.queue;

class NormalPacket<T> implements Packet<T> {
    private final long size;
    private final T object;

    NormalPacket(T object, long size) {
        this.size = size;
        this.object = object;
    }

    @Override public T getObject() {
        return object;
    }

    @Override public long getSizeInBytes() {
        return size;
    }

    @Override public String toString() {
        return "NormalPacket{" + "size=" + size + ", object=" + object + '}';
    }
}
