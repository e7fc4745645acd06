package com.conviva.apptracker.event;

import androidx.annotation.NonNull;

/**
 * A primitive event.
 */
public abstract class AbstractPrimitive extends AbstractEvent {

    /** @return The event name. */
    @NonNull
    public abstract String getName();
}
