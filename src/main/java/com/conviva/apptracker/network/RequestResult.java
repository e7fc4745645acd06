package com.conviva.apptracker.network;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Result of a request, holding the status code and the event IDs sent with it.
 */
public class RequestResult {
    // Response status code
    private final int statusCode;
    /**
     * Oversize requests are never retried, whatever their status code or custom rules.
     */
    private final boolean oversize;

    /**
     * The list of event IDs sent with the request
     */
    private final List<Long> eventIds;

    /**
     * Default constructor.
     *
     * @param statusCode response status code
     * @param oversize   if the request is oversize
     * @param eventIds   list of event IDs sent with the request
     */
    public RequestResult(final int statusCode, final boolean oversize, @NonNull List<Long> eventIds) {
        this.statusCode = statusCode;
        this.oversize = oversize;
        this.eventIds = eventIds;
    }

    /**
     * Returns the list of event IDs sent with the request.
     *
     * @return the list of IDs
     */
    @NonNull
    public List<Long> getEventIds() {
        return eventIds;
    }

    /**
     * Get the HTTP status code of the response.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Whether the request failed due to a 400 series error.
     *
     * @return true if the status code is in the 400 series error range.
     */
    public boolean is400Series() {
        // Covers 400 through 499 inclusive.
        return statusCode >= 400 && statusCode < 500;
    }

    /**
     * Whether the request failed due to oversize exception
     *
     * @return true if an oversize exception happened
     */
    public boolean isOversize() {
        return oversize;
    }

    /**
     * Whether the overall request was successful.
     *
     * @return true if the status code is in the 200 range
     */
    public boolean isSuccessful() {
        // For example, 204 counts as success but 304 does not.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Determine if we should retry a request.
     * Successful and oversize requests are never retried; otherwise a custom rule for the
     * status code decides, and without one only non-400 series failures are retried.
     *
     * @param customPostPath the map of custom configured retry rules
     * @return true if the request should be retried
     */
    public boolean shouldRetry(Map<Integer, Boolean> customPostPath) {
        if (this.isSuccessful()) {
            return false;
        }

        // This check comes before the custom rules, so a custom rule can never force an oversize
        // request to retry.
        if (this.isOversize()) {
            return false;
        }

        // We retry if there is a custom retry rule for the status code
        if (customPostPath.containsKey(statusCode)) {
            Boolean retry = customPostPath.get(statusCode);
            // containsKey only proves the key exists, so a key mapped to null throws
            // NullPointerException here instead of falling back to the default.
            Objects.requireNonNull(retry);
            return retry;
        }
        // Without a rule, 4xx codes are not retried, and any other failure, such as 500 or 0, is.
        return !this.is400Series();
    }
}
