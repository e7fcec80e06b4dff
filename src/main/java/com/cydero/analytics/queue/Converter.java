/*
 * Serialization contract the file-backed queue uses per entry: toStream writes one entry, and from
 * reads one back.
 */
package com.cydero.analytics.queue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns queue entries into bytes and back.
 */
public interface Converter<T> {
    void toStream(T object, @NotNull OutputStream bytes) throws IOException;

    @Nullable
    T from(InputStream inputStream) throws IOException;
}
