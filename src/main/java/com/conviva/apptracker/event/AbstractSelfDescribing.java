package com.conviva.apptracker.event;

import androidx.annotation.NonNull;

/**
 * A self describing event.
 */
public abstract class AbstractSelfDescribing extends AbstractEvent {

    /** @return The schema uri. */
    @NonNull
    public abstract String getSchema();
}
