/*
 * Turns EventDto objects into bytes and back for queue storage, and hands both directions to
 * MsgPackUtil's safeSerialize and safeDeserialize helpers.
 */
package com.cydero.analytics.queue;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.util.MsgPackUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventDtoConverter implements Converter<EventDto> {

    @Override
    public void toStream(EventDto eventDto, @NotNull OutputStream bytes) throws IOException {
        // The whole serialized array goes out in one write call, and any IOException from the
        // stream reaches the caller.
        bytes.write(MsgPackUtil.safeSerialize(eventDto));
    }

    @Override
    @Nullable
    public EventDto from(InputStream inputStream) {
        return MsgPackUtil.safeDeserialize(inputStream, EventDto.class);
    }
}
