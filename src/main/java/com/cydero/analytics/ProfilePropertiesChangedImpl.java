/*
 * Turns each profile property change into a high-priority event that carries only that one
 * property, queues it, and asks the flush scheduler to schedule a send. Updates and deletions
 * differ only in their event type, their fixed event name, and the null value a deletion carries.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.model.EventPriority;

import org.jetbrains.annotations.NotNull;

public class ProfilePropertiesChangedImpl implements OnProfilePropertiesChanged {

    /**
     * Fixed event names for updates and deletions; the changed key travels as the event's only
     * property.
     */
    static final String ANALYTICS_DEVICE_PROPERTY = "sys.ANALYTICS_DEVICE_PROPERTY";
    static final String ANALYTICS_UNREGISTER_PROPERTY = "sys.ANALYTICS_UNREGISTER_PROPERTY";

    @NotNull
    private EventsController eventsController;
    @NotNull
    private FlushScheduler flushScheduler;

    public ProfilePropertiesChangedImpl(@NotNull final EventsController eventsController,
                                        @NotNull final FlushScheduler flushScheduler) {
        this.eventsController = eventsController;
        this.flushScheduler = flushScheduler;
    }

    @Override
    public void onPropertyUpdated(String key, @NotNull Object value) {
        queueEvent(EventType.DEVICE_PROPERTY, ANALYTICS_DEVICE_PROPERTY, key, value);
    }

    @Override
    public void onPropertyDeleted(String key) {
        queueEvent(EventType.UNREGISTER_DEVICE_PROPERTY, ANALYTICS_UNREGISTER_PROPERTY, key, null);
    }

    private void queueEvent(EventType type, String eventName, String key, Object value) {
        final EventDto eventDto = new EventDto();
        eventDto.setEventType(type);
        eventDto.setPriority(EventPriority.HIGH);
        eventDto.setTime(System.currentTimeMillis());

        // For a deletion the key is stored with a null value.
        eventDto.getProperties().put(key, value);
        eventDto.setName(eventName);
        eventsController.queue(eventDto);
        flushScheduler.schedule();
    }
}
