/*
 * Produces a list of events in which repeated property data is factored out between related
 * events.
 */
package com.cydero.analytics;

import com.cydero.analytics.model.EventDto;

import java.util.List;

import org.jetbrains.annotations.NotNull;

interface EventsDuplicatesRemover {
    @NotNull
    List<EventDto> removeDuplicates(List<EventDto> original);
}
