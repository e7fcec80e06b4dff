/*
 * Wraps one shared MessagePack instance that turns objects into bytes and back. serialize and
 * deserialize pass IOExceptions on to the caller. The safe variants log the failure through
 * LogUtils and return an empty array or null instead. sizeInBytes measures an object by fully
 * serializing it, so a failed serialization counts as 0 bytes.
 */
package com.cydero.analytics.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.jetbrains.annotations.Nullable;
import org.msgpack.MessagePack;

public class MsgPackUtil {
    public static final String MSGPACK_CONTENT_TYPE = "application/x-msgpack";
    private static final MessagePack MESSAGE_PACK = new MessagePack();

    public static <T> byte[] serialize(T obj) throws IOException {
        return MESSAGE_PACK.write(obj);
    }

    public static <T> byte[] safeSerialize(T obj) {
        // The empty array is the result whenever serialization throws.
        byte[] content = new byte[0];
        try {
            content= serialize(obj);
        } catch (IOException ex) {
            LogUtils.logException(ex, "Failed to serialize object %s. Returning empty byte.", obj);
        }
        return content;
    }

    @Nullable
    public static <T> T safeDeserialize(InputStream entityStream, Class<T> type) {
        T result = null;
        try {
            result = deserialize(entityStream, type);
        } catch (IOException ex) {
            // The type is concatenated into the message before it is used as a format string.
            LogUtils.logException(ex, "Failed to deserialize object of type " + type + ". Returning null.");
        }
        return result;
    }

    public static <T> T deserialize(InputStream entityStream, Class<T> type) throws IOException {
        return MESSAGE_PACK.read(entityStream, type);
    }

    /**
     * Only plain Class types are read; any other Type, such as a parameterized one, returns null
     * without logging anything.
     */
    @Nullable
    public static Object safeDeserialize(InputStream entityStream, Type type) {
        try {
            if (type instanceof Class){
                return MESSAGE_PACK.read(entityStream, (Class)type);
            }
        } catch (Exception e) {
            LogUtils.logException(e, "Failed to deserialize object of type " + type + ". Returning null.");
        }
        return null;
    }

    public static long sizeInBytes(@Nullable Object object) {
        // Costs a full serialization on every call.
        byte[] bytes = safeSerialize(object);
        return bytes.length;
    }
}
