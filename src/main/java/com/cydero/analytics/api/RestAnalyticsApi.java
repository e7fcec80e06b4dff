/*
 * Declares the Retrofit endpoints: /register answers through a callback, and /event returns the
 * decoded result. Both send the API key in the auth header, with bodies encoded by the adapter's
 * converter.
 */
package com.cydero.analytics.api;

import com.cydero.analytics.model.BaseResult;
import com.cydero.analytics.model.MessageDto;
import com.cydero.analytics.model.RegistrationResult;
import com.cydero.analytics.util.FakeAnnotation;
import com.cydero.analytics.util.PrimitiveDictionary;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

interface RestAnalyticsApi {

    public static final String API_AUTHORIZATION_HEADER_KEY = "x-cydero-titan-auth";
    public static final int ACCEPTED_STATUS = 202;
    public static final int UNAUTHORIZED_STATUS = 401;

    @POST("/register")
    public void register(@Header(API_AUTHORIZATION_HEADER_KEY) String apiAuthorization,
                         @Body PrimitiveDictionary deviceProperties,
                         @FakeAnnotation Callback<RegistrationResult> result);

    /**
     * There is no callback parameter, so Retrofit runs this on the calling thread and throws
     * RetrofitError on failure.
     */
    @POST("/event")
    public @NotNull BaseResult event(@Header(API_AUTHORIZATION_HEADER_KEY) String apiAuthorization,
                                     @Body MessageDto messageDto);
}
