/*
 * Classifies tracked events as urgent by reducing each event's schema to a short key and checking
 * it against a set of keys, and holds emitter constants for batching and flush levels.
 * isUrgentEvent takes the schema of a self-describing event, or the name of a primitive event, and
 * passes it to getEventSchema, which keeps the second slash-separated segment. It then matches
 * that key against the set directly, or, for the raw-event key, matches the payload's "name" entry
 * instead.
 */
package com.conviva.apptracker.emitter;

import com.conviva.apptracker.event.AbstractPrimitive;
import com.conviva.apptracker.event.AbstractSelfDescribing;
import com.conviva.apptracker.event.Event;
import com.conviva.apptracker.internal.tracker.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

public class Util {

    public static final boolean BATCHING_ENABLED_DEFAULT = true;
    public static final int FLUSH_ONLY_WHEN_EXCEED_LIMIT = 0;
    public static final int FLUSH_ONCE = 1;
    public static final int FLUSH_ALL = 2;
    public static final long BYTE_LIMIT_POST_BATCHING_ENABLED = 250000;
    public static final long BYTE_LIMIT_POST_BATCHING_DISABLED = 40000;
    public static final int BATCHING_INTERVAL_DEFAULT = 5;
    public static final int BATCHING_TIMER_JITTER_RANGE = 6;
    public static final String URGENT_EVENT_RAW_EVENT = "re";
    public static final String URGENT_EVENT_REQUIRED_APPLICATION_ERROR = "ae";
    public static final String URGENT_EVENT_REQUIRED_APPLICATION_BACKGROUND = "abg";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventsFlushLevel {
    }

    /**
     * Return an Event Schema name of an event.
     *
     * @param schemaUrl The schema of the event.
     * @return Event Schema name
     */
    private static String getEventSchema(String schemaUrl) {
        try {
            if (schemaUrl != null && !schemaUrl.isEmpty()) {
                String[] parts = schemaUrl.split("/"); // Split on '/' character.
                // Only strings with at least three segments yield a key: "cv/re/1-0-1" splits into
                // cv, re and 1-0-1 and gives "re", while "a/b" gives null.
                if (parts.length > 2) return parts[1];
            }
        } catch (Exception e) {
            Logger.e("Emitter Util", " Fail to parse schema: " + e.getMessage());
        }

        return null;
    }

    /**
     * Prepare a set of urgent events.
     *
     * @return a Set of urgent events.
     */
    public static Set<String> getRequiredUrgentEvents() {
        // A new mutable set is built on every call, so a caller may add keys to it without
        // changing what later calls return.
        Set<String> urgentEvents = new HashSet<>();
        urgentEvents.add(URGENT_EVENT_REQUIRED_APPLICATION_ERROR);
        urgentEvents.add(URGENT_EVENT_REQUIRED_APPLICATION_BACKGROUND);
        return urgentEvents;
    }

    //check if it is an urgent event
    public static boolean isUrgentEvent(Event event, Set<String> urgentEvents) {
        String schema = null;

        if (event instanceof AbstractPrimitive) {
            schema = ((AbstractPrimitive) event).getName();
        } else if (event instanceof AbstractSelfDescribing) {
            schema = ((AbstractSelfDescribing) event).getSchema();
        }
        String schemaKey = getEventSchema(schema);
        // An event of any other type leaves the schema null, and so does a schema with fewer than
        // three segments; neither is ever urgent.
        if (schemaKey == null) return false;
        // Raw events share one schema key, so they are told apart by the "name" field in their
        // payload; a ButtonClick payload has no "name" entry and so is never urgent here.
        if (schemaKey.equals(URGENT_EVENT_RAW_EVENT)) {
            Object eventName = event.getDataPayload().get("name");
            if (eventName instanceof String && urgentEvents.contains(eventName)) {
                return true;
            }
        } else if (urgentEvents.contains(schemaKey)) {
            return true;
        }
        return false;
    }

}
