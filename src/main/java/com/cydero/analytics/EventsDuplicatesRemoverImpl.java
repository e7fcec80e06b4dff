/*
 * Compresses an event list by linking each cloned event to another event in the list of the same
 * type and name that shares the most property keys. Each linked child then loses its name and
 * every property whose value equals the one inherited along its parent chain. Links are list
 * indexes held in the duplicate index. Events that end up with no parent keep their name and get
 * index 0. The work is done on clones, so the input event objects are not renamed or relinked.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.util.PrimitiveDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EventsDuplicatesRemoverImpl implements EventsDuplicatesRemover {
    /**
     * Marks an event that has no parent; a negative value can never be a list index.
     */
    private static final int INVALID_INDEX = Integer.MIN_VALUE;

    /**
     * Replaces null ancestor values so equals() can be called on them; a null child value never
     * matches it, so keys whose child value is null are kept.
     */
    private static final Object EMPTY = new Object();

    public EventsDuplicatesRemoverImpl() {
    }

    @NotNull
    public List<EventDto> removeDuplicates(@NotNull List<EventDto> originalEvents) {
        final List<EventDto> result = new ArrayList<>();

        for (EventDto event : originalEvents) {
            // Null entries are skipped and do not appear in the result.
            if (event == null) {
                continue;
            }
            final EventDto currentEvent = cloneEvent(event);
            if (result.isEmpty()) {
                result.add(currentEvent);
                continue;
            }
            // The new event first picks its best parent among the earlier events; then each
            // earlier event may switch its parent to the new event if it shares more keys with it
            // than with its current parent.
            findDuplicatedInList(result, currentEvent);
            result.add(currentEvent);

            final int lastItemIndex = result.size() - 1;

            for (int i = 0; i < lastItemIndex; i++) {
                updateDuplicates(result, i, lastItemIndex);
            }
        }
        for (EventDto event : result) {
            if (event.getDuplicateIndex() == INVALID_INDEX) {
                continue;
            }
            // Only events with a parent get this far; dropping their name is how the next loop
            // tells them apart from roots.
            event.setName(null);
            final PrimitiveDictionary properties = event.getProperties();
            // Each key counts with the value of the nearest ancestor that holds it, the one the
            // child is rebuilt from, so a child drops a key only when that value is equal.
            final Set<Map.Entry<String, Object>> entrySet = getInheritedProperties(result, event.getDuplicateIndex());

            for (Map.Entry<String, Object> entry : entrySet) {
                final String key = entry.getKey();
                final Object val = valOrEmpty(entry.getValue());
                if (val.equals(properties.get(key))) {
                    properties.remove(key);
                }
            }
        }
        for (EventDto event : result) {
            if (event.getName() != null) {
                // Events that still have a name are roots, and their index is reset from
                // INVALID_INDEX to 0.
                event.setDuplicateIndex(0);
            }
        }
        return result;
    }

    @NotNull
    private Set<Map.Entry<String, Object>> getInheritedProperties(@NotNull List<EventDto> list, int parentIndex) {
        // The first value found for a key wins, so a nearer ancestor's value overrides a farther
        // one for the same key.
        final Map<String, Object> keys = new HashMap<>();
        int currentEventIndex = parentIndex;
        // Limits the walk to at most size+1 events, so it ends even if the chain were to loop.
        int securityCheck = 0;

        do {
            final EventDto event = list.get(currentEventIndex);
            for (Map.Entry<String, Object> entry : event.getProperties().entrySet()) {
                if (!keys.containsKey(entry.getKey())) {
                    keys.put(entry.getKey(), entry.getValue());
                }
            }
            if (event.getDuplicateIndex() == INVALID_INDEX) {
                break;
            }
            currentEventIndex = event.getDuplicateIndex();
        } while (++securityCheck <= list.size());

        return keys.entrySet();
    }

    private void findDuplicatedInList(@NotNull List<EventDto> eventsList, @NotNull EventDto newElement) {
        int bestCommonCount = 0;
        int bestCommonIndex = INVALID_INDEX;

        // Ties keep the earlier index because only a strictly larger count replaces the best; a
        // count of 0 never selects a parent.
        for (int i = 0; i < eventsList.size(); i++) {
            final EventDto eventCandidate = eventsList.get(i);
            if (ignore(newElement, eventCandidate)) {
                continue;
            }
            final PrimitiveDictionary eventProps = eventCandidate.getProperties();
            final int commonProps = commonKeysCount(newElement.getProperties(), eventProps);
            if (commonProps > bestCommonCount) {
                bestCommonIndex = i;
                bestCommonCount = commonProps;
            }
        }
        // The link is refused if following the candidate's chain leads back to the new event.
        if (bestCommonIndex != INVALID_INDEX && isNotCyclicDependency(eventsList, newElement, bestCommonIndex)) {
            newElement.setDuplicateIndex(bestCommonIndex);
        }
    }

    private void updateDuplicates(@NotNull List<EventDto> list, int currentEventIndex, int newDuplicateIndex) {
        final EventDto event = list.get(currentEventIndex);
        final EventDto newEvent = list.get(newDuplicateIndex);
        if (ignore(event, newEvent)) {
            return;
        }
        final int duplicatedIndex = event.getDuplicateIndex();

        int currentCommonEntries = 0;
        // With no current parent the bar is 0, so any shared key is enough to adopt the new event
        // as parent.
        if (duplicatedIndex != INVALID_INDEX) {
            final EventDto parentEvent = list.get(duplicatedIndex);
            currentCommonEntries = commonKeysCount(event.getProperties(), parentEvent.getProperties());
        }
        final int commonEntriesWithNewElement = commonKeysCount(event.getProperties(), newEvent.getProperties());
        // Switching parents needs strictly more shared keys. Example: an event sharing 2 keys with
        // its current parent and 3 with the new event relinks to the new event.
        if (commonEntriesWithNewElement > currentCommonEntries && isNotCyclicDependency(list, event, newDuplicateIndex)) {
            event.setDuplicateIndex(newDuplicateIndex);
        }
    }

    private boolean isNotCyclicDependency(@NotNull List<EventDto> list, EventDto referenceEvent, int duplicateIndex) {
        int currentIndex = duplicateIndex;
        do {
            final EventDto eventToCheck = list.get(currentIndex);
            // Reaching the event itself along the chain means the link would form a loop.
            if (eventToCheck == referenceEvent) {
                return false;
            }
            currentIndex = eventToCheck.getDuplicateIndex();
        } while (currentIndex != INVALID_INDEX);
        return true;
    }

    @NotNull
    private EventDto cloneEvent(@NotNull EventDto source) {
        final EventDto event = new EventDto();

        // Clones start without a parent; the source's own duplicate index is not copied.
        event.setDuplicateIndex(INVALID_INDEX);
        event.setName(source.getName());
        event.setEventType(source.getEventType());
        event.setTime(source.getTime());
        event.setPriority(source.getPriority());
        event.getProperties().putAll(source.getProperties());

        return event;
    }

    private boolean ignore(@NotNull EventDto elementToCompare, @NotNull EventDto currentEvent) {
        // Only events of the same type and with equal names can be linked, and an event is never
        // linked to itself.
        return currentEvent == elementToCompare
                || currentEvent.getEventType() != elementToCompare.getEventType()
                || !currentEvent.getName().equals(elementToCompare.getName());
    }

    private int commonKeysCount(@NotNull PrimitiveDictionary childProps, @NotNull PrimitiveDictionary parentProps) {
        // Every call passes the child first, so an event with more keys than the child is never
        // chosen as its parent. Example: a child with {a,b,c} and a parent with {a,b} scores 2,
        // while a parent with {a,b,c,d} scores 0.
        if (childProps.isEmpty() || parentProps.isEmpty() || parentProps.size() > childProps.size()) {
            return 0;
        }
        // The keys are copied so that retainAll leaves the child's dictionary unchanged.
        final HashSet<String> clonedKeys = new HashSet<>(childProps.keySet());
        clonedKeys.retainAll(parentProps.keySet());

        return clonedKeys.size();
    }

    @NotNull
    private Object valOrEmpty(@Nullable Object object) {
        return object == null ? EMPTY : object;
    }
}
