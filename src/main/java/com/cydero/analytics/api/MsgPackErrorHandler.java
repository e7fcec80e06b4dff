/*
 * Replaces a Retrofit error with a RuntimeException whose message is the error text decoded from a
 * msgpack BaseResult in the response body. If any step throws, for example on a null response, the
 * original RetrofitError is returned.
 */
package com.cydero.analytics.api;

import com.cydero.analytics.model.BaseResult;
import com.cydero.analytics.util.MsgPackUtil;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

class MsgPackErrorHandler implements ErrorHandler {
    @Override @NotNull public Throwable handleError(@NotNull RetrofitError cause) {
        Throwable result = cause;

        try {
            Response r = cause.getResponse();

            InputStream in = r.getBody().in();
            BaseResult apiError = null;

            // An empty body decodes nothing, and the message falls back to a fixed text.
            if (in != null && in.available()>0) {
                apiError = MsgPackUtil.safeDeserialize(in, BaseResult.class);
            }

            result = new RuntimeException(apiError == null ? "Deserializer returned null" : apiError.getError());

        } catch (Exception ignored) { }

        return result;
    }
}
