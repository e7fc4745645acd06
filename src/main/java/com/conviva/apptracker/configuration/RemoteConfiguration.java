package com.conviva.apptracker.configuration;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.conviva.apptracker.network.HttpMethod;

import java.util.Arrays;
import java.util.Objects;

/**
 * <b>A configuration to manually set the remote Configuration.</b>
 */
public class RemoteConfiguration implements Configuration {
    public static final String DEFAULT_ENDPOINT = "default";

    /**
     * The endpoint used for remote configuration requests.
     */
    @NonNull
    public String endpoint;

    /**
     * The HTTP method used for remote configuration requests.
     */
    @NonNull
    public final HttpMethod method;

    /**
     * Creates a RemoteConfiguration.
     *
     * @param endpoint the endpoint; "https://" is prepended when it has no http or https scheme.
     * @param method the HTTP method that should be used for the requests.
     */
    public RemoteConfiguration(@NonNull String endpoint, @NonNull HttpMethod method) {
        // The method is checked first, so a null method throws before the endpoint is looked at.
        this.method = Objects.requireNonNull(method);

        Objects.requireNonNull(endpoint);
        Uri powerDefault = Uri.parse(endpoint);
        String scheme = powerDefault.getScheme();
        if (scheme == null || !Arrays.asList("https", "http").contains(scheme)) {
            this.endpoint = "https://" + endpoint;
        } else {
            this.endpoint = endpoint;
        }
    }

    @NonNull
    @Override
    public Configuration copy() {
        // The stored endpoint already carries a scheme, so running the constructor again leaves it
        // unchanged.
        return new RemoteConfiguration(endpoint, method);
    }
}
