/*
 * Talks to the analytics backend through a Retrofit RestAdapter built once in the constructor. The
 * adapter uses the msgpack converter and error handler, the endpoint from settings, and an
 * interceptor that adds headers to every request. Registration passes the API key and device
 * properties to the asynchronous register call, and its callback turns the result into a token or
 * a Throwable for the listener. Batch sending calls the blocking event endpoint and reduces the
 * outcome to a boolean. On failure it logs and does not throw.
 */
package com.cydero.analytics.api;

import com.cydero.analytics.DeviceTokenListener;
import com.cydero.analytics.PropertiesProvider;
import com.cydero.analytics.Settings;
import com.cydero.analytics.model.BaseResult;
import com.cydero.analytics.model.BuildType;
import com.cydero.analytics.model.MessageDto;
import com.cydero.analytics.model.RegistrationResult;
import com.cydero.analytics.util.LogUtils;
import com.cydero.analytics.util.PrimitiveDictionary;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This implementation uses msgpack as the main request content type
 */
public final class AnalyticsApiImpl implements AnalyticsApi {

	private final RestAnalyticsApi restAnalyticsApi;
	private final Settings settings;
	private final PropertiesProvider propertiesProvider;

	public AnalyticsApiImpl(final Settings settings, PropertiesProvider propertiesProvider) {
		this.settings = settings;
		this.propertiesProvider = propertiesProvider;

		// Verbose settings raise Retrofit logging from BASIC to FULL, and all adapter log output
		// is routed through LogUtils.
		final RestAdapter restAdapter = new RestAdapter.Builder()
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						request.addHeader("Accept", "application/x-msgpack");
						// DEBUG and AD_HOC builds also ask the server for strict mode; production
						// requests omit that header.
						if (settings.buildType() != BuildType.PRODUCTION) {
							request.addHeader("X-Titan-Strict-Mode", "true");
						}
					}
				})
				.setConverter(new MsgPackConverter())
				.setErrorHandler(new MsgPackErrorHandler())
				.setEndpoint(settings.endpoint())
				.setLogLevel(settings.verbose() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.BASIC)
				.setLog(new RestAdapter.Log() {
					@Override
					public void log(String message) {
						LogUtils.log(message);
					}
				})
				.build();

		// Retrofit generates the implementation of the annotated interface, and both public
		// methods go through this one instance.
		restAnalyticsApi = restAdapter.create(RestAnalyticsApi.class);

	}

	@Override
	public void registerDevice(@NotNull final DeviceTokenListener registrationListener) {

		final Callback<RegistrationResult> callback = new Callback<RegistrationResult>() {

			@Override
			public void success(@NotNull RegistrationResult result, Response response) {

				// The token is forwarded as-is, without any check.
				registrationListener.onDeviceTokenRetrieved(result.getToken());
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// A null error has no response to inspect, so the listener gets a generic failure.
				if (retrofitError == null) {
					registrationListener.onDeviceTokenFailed(new Throwable("Unknown"));
					return;
				}
				final Response response = retrofitError.getResponse();
				// An HTTP response is present here, so a 401 also logs an API-key hint, and the
				// listener receives the error's cause.
				if (response != null) {
					int status = response.getStatus();
					logUnauthorizedResponse(status);
					registrationListener.onDeviceTokenFailed(retrofitError.getCause());
				} else {
					// A missing response usually means the request never got a reply. DEBUG builds
					// then log every device property, and any exception while building that text
					// is swallowed so the listener is still notified below.
					if (settings.buildType() == BuildType.DEBUG) {
						try {
							String logMsg = "Null response while registering with properties:";
							final PrimitiveDictionary props = propertiesProvider.getProperties();
							final Set<Map.Entry<String, Object>> entries = props.entrySet();
							for (Map.Entry<String, Object> entry : entries) {
								logMsg += "\n\t" + entry.getKey() + "=" + entry.getValue();
							}
							LogUtils.log(logMsg);
						} catch (Exception e) {
							//don't track this issue
						}
					}
					registrationListener.onDeviceTokenFailed(new Throwable("Response was null"));
				}
			}
		};

		// An exception thrown while starting the request is only logged, and in that case the
		// listener is never called.
		try {
			restAnalyticsApi.register(settings.apiKey(), propertiesProvider.getProperties(), callback);
		} catch (Exception e) {
			LogUtils.logException(e, "Failed to register device");
		}
	}

	@Override
	public boolean sendEventsBatch(MessageDto message) {

		// Stays false unless the server reports success. If event() throws, or the result is null
		// and isSuccess() throws, the catch leaves it false.
		boolean isSuccess = false;

		try {
			BaseResult result = restAnalyticsApi.event(settings.apiKey(), message);

			if (!result.isSuccess()) {
				LogUtils.log("Failed to send batch: %s", result.getError());
				// Non-production builds also show the server error through visibleLog.
				if (settings.buildType() != BuildType.PRODUCTION) {
					LogUtils.visibleLog("Encountered error: %s", result.getError());
				}
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			LogUtils.logException(e, "Failed to send batch of events");
		}

		return isSuccess;
	}

	/**
	 * Only a 401 produces output; other statuses are silent here.
	 */
	private void logUnauthorizedResponse(int status) {
		if (status == RestAnalyticsApi.UNAUTHORIZED_STATUS) {
			LogUtils.log("Unauthorized request. Are you using a valid API key?");
		}
	}
}
