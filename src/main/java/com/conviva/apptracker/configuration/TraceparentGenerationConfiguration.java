/*
 * Holds the settings for traceparent generation: an enabled flag, a force flag, a merge preference
 * and a set of target URLs. They are filled either through the fluent setters or through the JSON
 * constructor. Both paths drop URL entries that are empty, null or the text "null".
 */
package com.conviva.apptracker.configuration;

import androidx.annotation.NonNull;

import com.conviva.apptracker.internal.constants.TrackerConstants;
import com.conviva.apptracker.internal.traceparent.TraceparentGenerationConfigurationInterface;
import com.conviva.apptracker.internal.tracker.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceparentGenerationConfiguration implements TraceparentGenerationConfigurationInterface, Configuration {
    private final static String TAG = "TraceparentGenerationConfiguration";

    public TraceparentGenerationConfiguration() { }

    public boolean enabled = true;
    public boolean forceApply = false;

    /**
     * Used only by the JSON constructor; the two targetUrl setters filter the same three values
     * inline.
     */
    private static boolean isValidString(String str) {
        return str != null && !str.isEmpty() && !str.equals("null");
    }

    @NonNull
    public Set<String> targetUrl = new HashSet<>();

    public TrackerConstants.ConfigPreference preference = TrackerConstants.ConfigPreference.MERGE;

    @Override
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public boolean getForceApply() {
        return forceApply;
    }

    @Override
    public TrackerConstants.ConfigPreference getPreference() {
        return this.preference;
    }

    @NonNull
    @Override
    public Set<String> getTargetUrl() {
        return this.targetUrl;
    }

    @NonNull
    public TraceparentGenerationConfiguration enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @NonNull
    public TraceparentGenerationConfiguration force(boolean forceApply) {
        this.forceApply = forceApply;

        // Forcing also switches preference to APP, while passing false leaves preference as it was
        // rather than restoring MERGE.
        if (forceApply) {
            this.preference = TrackerConstants.ConfigPreference.APP;
        }

        return this;
    }

    @NonNull
    public TraceparentGenerationConfiguration targetUrl(@NonNull Set<String> targetUrls) {
        // Removes the unwanted entries from the caller's own set and then adopts that same set,
        // replacing any earlier URLs.
        Arrays.asList("", null, "null").forEach(targetUrls::remove);
        this.targetUrl = targetUrls;
        return this;
    }

    @NonNull
    public TraceparentGenerationConfiguration targetUrl(@NonNull List<String> targetUrls) {
        // Unlike the Set overload, this edits the caller's list and merges into the existing set,
        // so repeated calls accumulate URLs.
        targetUrls.removeAll(Arrays.asList("", null, "null"));
        this.targetUrl.addAll(targetUrls);
        return this;
    }

    @NonNull
    @Override
    public TraceparentGenerationConfiguration copy() {
        // Returns this same instance, so changes made through the copy also change the original.
        return this;
    }

    public TraceparentGenerationConfiguration(@NonNull JSONObject remoteConfig) {
        this();
        try {
            this.enabled = remoteConfig.optBoolean("enabled", true);
            // "pref" is used as an index into the enum's declaration order. A value outside 0 to
            // values().length - 1 throws, which is caught below and leaves preference at MERGE and
            // targetUrl empty.
            this.preference = TrackerConstants.ConfigPreference.values()[remoteConfig.optInt("pref", TrackerConstants.ConfigPreference.MERGE.getValue())];
            if (remoteConfig.has("targetUrl")) {
                // A "targetUrl" that is not an array throws here, and the enabled and preference
                // values already read are kept.
                JSONArray urlArray = remoteConfig.getJSONArray("targetUrl");
                for (int i = 0; i < urlArray.length(); i++) {
                    String urlString = urlArray.getString(i);
                    if (isValidString(urlString)) {
                        this.targetUrl.add(urlString);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Unable to get remote configuration");
        }
    }
}
