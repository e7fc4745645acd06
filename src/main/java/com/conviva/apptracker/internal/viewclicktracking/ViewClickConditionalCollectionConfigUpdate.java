package com.conviva.apptracker.internal.viewclicktracking;

import androidx.annotation.Nullable;

import com.conviva.apptracker.configuration.ViewClickConditionalCollectionConfiguration;

/**
 * Configuration that takes its settings from a source configuration when one is set,
 * and falls back to its own settings otherwise.
 */
public class ViewClickConditionalCollectionConfigUpdate extends ViewClickConditionalCollectionConfiguration {
    /**
     * When set, both overridden getters read from this object and ignore the values stored on this
     * instance. When null, the inherited values apply.
     */
    @Nullable
    public ViewClickConditionalCollectionConfiguration sourceConfig;

    /**
     * Gets block conditions.
     *
     * @return data collection block on conditions
     */
    @Override
    public String getCollectBlockConditions() {
        // The source is checked on every call, so assigning or clearing sourceConfig takes effect
        // at once.
        return sourceConfig == null ? super.getCollectBlockConditions() : sourceConfig.getCollectBlockConditions();
    }

    /**
     * Is view-click auto-tracking enabled?
     *
     * @return true if view-clicks should be auto-tracked
     */
    @Override
    public boolean isViewClickAutoTracking() {
        return sourceConfig == null ? super.isViewClickAutoTracking() : sourceConfig.isViewClickAutoTracking();
    }
}
