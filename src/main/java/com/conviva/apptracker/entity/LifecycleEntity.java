package com.conviva.apptracker.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.conviva.apptracker.payload.SelfDescribingJson;

import java.util.HashMap;

/**
 * The Event entity containing information related with a full lifecycle action.
 */
public class LifecycleEntity extends SelfDescribingJson {

    // Constants

    public static final String PARAM_LIFECYCLE_ENTITY_IS_VISIBLE = "isVisible";

    public static final String PARAM_LIFECYCLE_ENTITY_INDEX = "index";

    public static final String SCHEMA_LIFECYCLE_ENTITY = "spm/al/1-0-0";

    // private variables

    private final HashMap<String, Object> parameters = new HashMap<>();

    // Constructor

    public LifecycleEntity(boolean isVisible) {
        // The isVisible flag is always present. The index is only added through the builder
        // method.
        super(SCHEMA_LIFECYCLE_ENTITY);
        parameters.put(PARAM_LIFECYCLE_ENTITY_IS_VISIBLE, isVisible);
        setData(parameters);
    }

    // Builder methods

    /**
     * Adds an index value to this lifecycle entity.
     * @param index Navigation index
     * @return itself
     */
    @NonNull
    public LifecycleEntity index(@Nullable final Integer index) {
        // A null index leaves any earlier index in place. The data is set again from the same map
        // either way.
        if (index != null) {
            parameters.put(PARAM_LIFECYCLE_ENTITY_INDEX, index);
        }
        setData(parameters);
        return this;
    }
}
