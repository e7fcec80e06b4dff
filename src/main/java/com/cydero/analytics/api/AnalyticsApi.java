/*
 * Contract for the two backend calls: device registration, whose outcome goes to a listener, and
 * an event-batch upload that reports success.
 */
package com.cydero.analytics.api;

import com.cydero.analytics.DeviceTokenListener;
import com.cydero.analytics.model.MessageDto;

import org.jetbrains.annotations.NotNull;

public interface AnalyticsApi {

	void registerDevice(@NotNull final DeviceTokenListener registrationListener);

	boolean sendEventsBatch(MessageDto message);

}
