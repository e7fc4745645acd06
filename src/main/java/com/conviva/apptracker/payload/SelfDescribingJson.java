package com.conviva.apptracker.payload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.conviva.apptracker.internal.utils.Preconditions;
import com.conviva.apptracker.internal.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class representing a self-describing/unstructured event JSON object.
 */
public class SelfDescribingJson {
    /**
     * Holds the schema under "sc" and the data under "dt". Every constructor sets "sc", so it is
     * always present after construction.
     */
    private final HashMap<String, Object> payload = new HashMap<>();

    /**
     * Constructs a Self Describing JSON with the given schema and empty data.
     *
     * @param schema the schema used to verify the payload
     */
    public SelfDescribingJson(@NonNull final String schema) {
        // An empty HashMap only matches the Object overload, so "dt" becomes an empty map rather
        // than being left out.
        this(schema, new HashMap<>());
    }

    /**
     * Constructs a Self Describing JSON from a {@link TrackerPayload}.
     *
     * @param schema  the schema used to verify the payload
     * @param setData the data to set
     */
    public SelfDescribingJson(@NonNull final String schema,
                              @NonNull final TrackerPayload setData) {
        this.setSchema(schema);
        this.setData(setData);
    }

    /**
     * Constructs a Self Describing JSON wrapping another Self Describing JSON.
     *
     * @param schema  the schema used to verify the payload
     * @param setData the data to set
     */
    public SelfDescribingJson(@NonNull final String schema,
                              @NonNull final SelfDescribingJson setData) {
        this.setSchema(schema);
        this.setData(setData);
    }

    /**
     * Constructs a Self Describing JSON from an arbitrary data object.
     *
     * @param schema  the schema used to verify the payload
     * @param setData the data to set
     */
    public SelfDescribingJson(@NonNull final String schema, @NonNull final Object setData) {
        super();
        this.setSchema(schema);
        this.setData(setData);
    }

    /**
     * Adds an event's payload to a Self Describing JSON object.
     *
     * @param setData the payload of the event to be added to the Self Describing JSON object
     */
    @NonNull
    public SelfDescribingJson setData(@Nullable final TrackerPayload setData) {
        // A null argument leaves any existing "dt" unchanged instead of clearing it.
        if (setData == null) {
            return this;
        }
        this.payload.put("dt", setData.getMap());

        return this;
    }

    /**
     * Adds a nested self Describing JSON object to its child
     *
     * @param setData the payload of the event to be added to the Self Describing JSON object
     */
    @NonNull
    public SelfDescribingJson setData(@Nullable final SelfDescribingJson setData) {
        if (setData == null) {
            return this;
        }
        // Stores the nested object's own map, so later changes to that object show up in this one.
        this.payload.put("dt", setData.getMap());

        return this;
    }

    /**
     * Adds an event's payload to a Self Describing JSON object.
     *
     * @param setData the payload of the event to be added to the Self Describing JSON object
     */
    @NonNull
    public SelfDescribingJson setData(@Nullable final Object setData) {
        // Overloads are picked by static type, so a TrackerPayload passed as Object lands here and
        // is stored as-is, not as its map.
        if (setData == null) {
            return this;
        }
        this.payload.put("dt", setData);

        return this;
    }

    /**
     * Serializes the whole payload on every call just to measure its length.
     */
    public long getByteSize() {
        return Util.getUTF8Length(this.toString());
    }

    /**
     * @return the underlying map of the event payload
     */
    @NonNull
    public Map<String, Object> getMap() {
        // Returns the internal map, so changes made through it alter this object and its
        // serialized form.
        return this.payload;
    }

    /**
     * Adds schema to the Self Describing JSON.
     *
     * @param setSchema the schema with which to validate the event against
     */
    @NonNull
    public SelfDescribingJson setSchema(@NonNull final String setSchema) {
        // Rejects null and empty schemas, so "sc" never holds a blank value.
        Preconditions.checkNotNull(setSchema, "schema cannot be null");
        Preconditions.checkArgument(!setSchema.isEmpty(), "schema cannot be empty.");

        this.payload.put("sc", setSchema);
        return this;
    }

    /**
     * Converts a Self Describing JSON object to string.
     */
    @NonNull
    @Override
    public String toString() {
        return new JSONObject(this.payload).toString();
    }
}
