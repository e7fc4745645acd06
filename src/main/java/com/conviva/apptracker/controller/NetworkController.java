package com.conviva.apptracker.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.conviva.apptracker.network.HttpMethod;

/**
 * Reads and changes the network settings used to send event data. The custom post path can read
 * back null, although the setter only accepts a non-null path. The timeout is in whole seconds.
 */
public interface NetworkController {

    /**
     * @return - Value of the custom post path.
     */
    @Nullable
    String getCustomPostPath();

    /**
     * @return - Value of the network endpoint.
     */
    @NonNull
    String getEndpoint();

    /**
     * @return - Value of the HTTP method.
     */
    @NonNull
    HttpMethod getMethod();

    /**
     * @return - Value of the Http timeout value in seconds.
     */
    int getTimeout();

    /**
     * Sets custom path for POST requests to send event data.
     *
     * @param customPostPath Custom path to send event data.
     */
    void setCustomPostPath(@NonNull String customPostPath);

    /**
     * Sets the endpoint to send event data.
     *
     * @param endpoint The endpoint.
     */
    void setEndpoint(@NonNull String endpoint);

    /**
     * Sets the HTTP method to send event data.
     *
     * @param method HTTP Method.
     */
    void setMethod(@NonNull HttpMethod method);

    /**
     * Sets the HTTP(s) timeout value in seconds.
     *
     * @param timeout timeout value in seconds
     */
    void setTimeout(int timeout);
}
