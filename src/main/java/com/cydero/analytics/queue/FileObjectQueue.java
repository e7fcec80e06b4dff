package com.cydero.analytics.queue;

import com.squareup.tape.QueueFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Queue kept in a file, so its entries survive a restart. Each entry is stored as the bytes the
 * converter writes, and its size is the length of those bytes.
 */
public class FileObjectQueue<T> implements ObjectQueue<T> {
    @NotNull private final QueueFile queueFile;
    @NotNull private final Converter<T> converter;

    public FileObjectQueue(@NotNull File file, @NotNull Converter<T> converter) throws IOException {
        this.queueFile = new QueueFile(file);
        this.converter = converter;
    }

    @Override public void add(T entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        converter.toStream(entry, bytes);
        queueFile.add(bytes.toByteArray());
    }

    @Override public int size() {
        return queueFile.size();
    }

    @Override public void removeFirst(int n) throws IOException {
        // Same bounds as InMemoryObjectQueue: n may be anything from zero to the current size.
        if (n < 0 || n > queueFile.size())
            throw new ArrayIndexOutOfBoundsException(
                    "Requested index " + n + " but queue has " + queueFile.size());
        for (int i = 0; i < n; i++) {
            queueFile.remove();
        }
    }

    @Override public long sizeInBytes() throws IOException {
        final long[] size = {0};
        queueFile.forEach(new QueueFile.ElementReader() {
            @Override
            public void read(InputStream in, int length) {
                size[0] += length;
            }
        });
        return size[0];
    }

    /**
     * Takes entries from the head while the running total fits, as InMemoryObjectQueue does. Null
     * means even the head entry exceeds the limit; an empty queue gives an empty packet.
     */
    @Override @Nullable public Packet<List<T>> peekUpTo(final long maxSizeInBytes) throws IOException {
        final List<T> result = new ArrayList<T>();
        final long[] totalSize = {0};
        final boolean[] full = {false};
        queueFile.forEach(new QueueFile.ElementReader() {
            @Override
            public void read(InputStream in, int length) throws IOException {
                if (full[0] || totalSize[0] + length > maxSizeInBytes) {
                    full[0] = true;
                    return;
                }
                byte[] data = new byte[length];
                int read = 0;
                while (read < length) {
                    int count = in.read(data, read, length - read);
                    if (count < 0) {
                        throw new IOException("Queue entry ended after " + read + " of " + length + " bytes");
                    }
                    read += count;
                }
                result.add(converter.from(new ByteArrayInputStream(data)));
                totalSize[0] += length;
            }
        });
        if (result.isEmpty() && full[0]) {
            return null;
        }
        return new NormalPacket<List<T>>(result, totalSize[0]);
    }

    @Override public void close() throws IOException {
        queueFile.close();
    }
}
