package com.conviva.apptracker.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.conviva.apptracker.event.Event;
import com.conviva.apptracker.event.NetworkData;
import com.conviva.apptracker.internal.tracker.TrackerConfigurationInterface;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Public handle on one tracker. It extends the tracker configuration and hands out sub-controllers
 * for subject, emitter, global contexts and gdpr. Only getSession and getNetwork may return null:
 * getSession when there is no session, getNetwork when networking is disabled. Members marked
 * RestrictTo are for use inside the library only. pause and resume form a pair around isTracking.
 * Custom tags live in the global contexts, and they can be cleared all at once or by key.
 * trackCustomEvent takes its payload either as a JSONObject or as a String. getTraceparentIdFor
 * builds an id for one named trace so that a network call can be followed.
 */
public interface TrackerController extends TrackerConfigurationInterface {
    //
    // Fields
    //
    /**
     * @return The subject controller.
     */
    @NonNull
    SubjectController getSubject();

    //
    // Track methods
    //
    /**
     * Tracks an event.
     *
     * @param data The event data.
     */
    void track(@NonNull final Event data);

    //
    // Session
    //
    /**
     * @return the current session data, null if there is no session.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    SessionController getSession();

    //
    // Emitter
    //
    /**
     * @return the controller to configure emitter.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    EmitterController getEmitter();

    //
    // Global contexts.
    //
    /**
     * @return The controller to manage global contexts.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    GlobalContextsController getGlobalContexts();

    //
    // Gdpr.
    //
    /**
     * @return The controller to manage gdpr contexts.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    GdprController getGdpr();

    //
    // Base-methods
    //
    /**
     * @return The current version.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    String getVersion();

    /**
     * @return The current namespace.
     */
    @NonNull
    String getNamespace();

    /**
     * @return Tracker status
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    boolean isTracking();

    /**
     * Pauses tracking.
     * {@see Tracker.resume()}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void pause();

    /**
     * Resumes tracking.
     * {@see this.pause()}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void resume();

    /**
     * Get the current network config.
     *
     * @return The current network controller, null if disabled.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    NetworkController getNetwork();

    //
    // Global data
    //
    /**
     * Sets custom tags in the global contexts.
     *
     * @param customTags Key-Value data to put on tags.
     */
    void setCustomTags(@NonNull Map<String, Object> customTags);

    /**
     * Clears all custom tags.
     */
    void clearAllCustomTags();

    /**
     * Clear tags by keys.
     *
     * @param customTagsKeysToClear A set of keys.
     */
    void clearCustomTags(@NonNull Set<String> customTagsKeysToClear);

    /**
     * Tracks a manual event.
     *
     * @param name The event name.
     * @param data The event payload.
     */
    void trackCustomEvent(@NonNull String name, @NonNull JSONObject data);

    /**
     * Tracks a manual event.
     *
     * @param name The event name.
     * @param data The event payload.
     */
    void trackCustomEvent(@NonNull String name, @NonNull String data);

    /**
     * Tracks a network event
     *
     * @param data The event payload.
     */
    void trackNetworkEvent(@NonNull NetworkData data);

    /**
     * @param traceName The Name of the trace for which traceparentId needs to be generated.
     * @return traceparentId The id in traceparent format used to track a network call.
     */
    String getTraceparentIdFor(@NonNull String traceName);
}
