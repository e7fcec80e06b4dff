/*
 * Msgpack envelope for a batch of events, carrying the device token, session, sequence and build
 * type. Each @Index sets a field's position in the encoded array. AnalyticsApiImpl.sendEventsBatch
 * posts it to /event.
 */
package com.cydero.analytics.model;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MessageDto {

    @Index(0)
    private String deviceToken;

    @Index(1)
    private String session;

    @Index(2)
    private int sequence;

    /**
     * Stored as the BuildType int code. The default 0 reads back as DEBUG until setBuildType is
     * called. A decoded code outside 0 to 2 makes getBuildType throw.
     */
    @Index(3)
    private int buildType;

    @Index(4)
    private List<EventDto> eventDtoList = new ArrayList<EventDto>();

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @NotNull
    public BuildType getBuildType() {
        return BuildType.fromValue(buildType);
    }

    public void setBuildType(@NotNull BuildType buildType) {
        this.buildType = buildType.getValue();
    }

    /**
     * Returns the live list, so adding to it changes this message.
     */
    public List<EventDto> getEvents() {
        return eventDtoList;
    }

    /**
     * Replaces the list reference without copying it and without checking for null.
     */
    public void setEvents(List<EventDto> events) {
        this.eventDtoList = events;
    }

    @Override
    public String toString() {
        return "MessageDto{" +
                "deviceToken='" + deviceToken + '\'' +
                ", session='" + session + '\'' +
                ", sequence=" + sequence +
                ", buildType=" + buildType +
                ", eventDtoList=" + eventDtoList +
                '}';
    }
}
