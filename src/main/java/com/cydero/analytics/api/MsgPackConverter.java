/*
 * Bridges Retrofit's converter interface to MsgPackUtil: responses are decoded into the type
 * Retrofit asks for, and requests are encoded into a byte array tagged with the msgpack content
 * type.
 */
package com.cydero.analytics.api;

import com.cydero.analytics.util.MsgPackUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Request and response bodies as msgpack.
 */
class MsgPackConverter implements Converter {
    @Override
    public Object fromBody(@NotNull TypedInput body, Type type) throws ConversionException {
        Object result;
        try {
            result = MsgPackUtil.safeDeserialize(body.in(), type);
        } catch (IOException e) {
            // Stream read failures are wrapped so Retrofit reports a conversion error rather than
            // an I/O error.
            throw new ConversionException(e);
        }
        // A body that cannot be decoded is a failed call, not a null result.
        if (result == null) {
            throw new ConversionException("Failed to deserialize body as " + type);
        }
        return result;
    }

    @Override
    public TypedOutput toBody(Object object) {
        // The whole object is serialized into memory before the request goes out.
        return new TypedByteArray(MsgPackUtil.MSGPACK_CONTENT_TYPE, MsgPackUtil.safeSerialize(object));
    }
}
