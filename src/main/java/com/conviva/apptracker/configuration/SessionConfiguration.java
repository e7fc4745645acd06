package com.conviva.apptracker.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.conviva.apptracker.internal.session.SessionConfigurationInterface;
import com.conviva.apptracker.tracker.SessionState;
import com.conviva.apptracker.util.TimeMeasure;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A configuration to change the behavior of a {@link Session}
 */
public class SessionConfiguration implements SessionConfigurationInterface, Configuration {

    /**
     * A callback that will notify about session changes.
     */
    @Nullable
    public Consumer<SessionState> onSessionUpdate;

    /**
     * A TimeMeasure definition for session timeout in background.
     */
    @NonNull
    public TimeMeasure backgroundTimeout;

    /**
     * A TimeMeasure definition for session timeout in foreground.
     */
    @NonNull
    public TimeMeasure foregroundTimeout;

    /**
     * Sets timeout of the session in background.
     *
     * @param backgroundTimeout
     *        timeout in background for a session.
     */
    @Override
    public void setBackgroundTimeout(@NonNull TimeMeasure backgroundTimeout) {
        this.backgroundTimeout = backgroundTimeout;
    }

    /**
     * Sets timeout of the session in foreground.
     *
     * @param foregroundTimeout
     *        timeout in foreground for a session.
     */
    @Override
    public void setForegroundTimeout(@NonNull TimeMeasure foregroundTimeout) {
        this.foregroundTimeout = foregroundTimeout;
    }

    /**
     * Sets the {@link Consumer} for the {@link SessionState} callback
     *
     * @param onSessionUpdate
     *        consumer of the session state.
     */
    @Override
    public void setOnSessionUpdate(@Nullable Consumer<SessionState> onSessionUpdate) {
        this.onSessionUpdate = onSessionUpdate;
    }

    /**
     * Both timeouts are stored as given. They are not copied or range-checked.
     */
    public SessionConfiguration(@NonNull TimeMeasure foregroundTimeout, @NonNull TimeMeasure backgroundTimeout) {
        this.foregroundTimeout = foregroundTimeout;
        this.backgroundTimeout = backgroundTimeout;

    }

    public SessionConfiguration(@NonNull JSONObject remoteConfig) {
        // Starts from 30 minute defaults, which the remote values below then replace.
        this(new TimeMeasure(30L, TimeUnit.MINUTES), new TimeMeasure(30L, TimeUnit.MINUTES));

        // Remote values are in seconds. A missing or non-numeric key falls back to 1800 s, which
        // is the same 30 minutes as the defaults above. For example, 600 gives a 10 minute
        // timeout.
        int foregroundTimeoutSeconds = remoteConfig.optInt("foregroundTimeout", 1800);
        int backgroundTimeoutSeconds = remoteConfig.optInt("backgroundTimeout", 1800);
        this.foregroundTimeout = new TimeMeasure(foregroundTimeoutSeconds, TimeUnit.SECONDS);
        this.backgroundTimeout = new TimeMeasure(backgroundTimeoutSeconds, TimeUnit.SECONDS);
    }

    /**
     * Retrieves the background session timeout value in TimeMeasure
     *
     * @return the session timeout in background.
     */
    @Override
    @NonNull
    public TimeMeasure getBackgroundTimeout() {
        return backgroundTimeout;
    }

    /**
     * Retrieves the foreground session timeout value in TimeMeasure
     *
     * @return the session timeout in foreground.
     */
    @Override
    @NonNull
    public TimeMeasure getForegroundTimeout() {
        return foregroundTimeout;
    }

    /**
     * Retrieves the {@link Consumer} of the {@link SessionState} callback.
     *
     * @return the consumer of the session state.
     */
    @Override
    @Nullable
    public Consumer<SessionState> getOnSessionUpdate() {
        return onSessionUpdate;
    }

    /**
     * Configures the {@link Consumer} to be called for session changes.
     *
     * @param onSessionUpdate called each time a session state changes
     * @return itself
     */
    @NonNull
    public SessionConfiguration onSessionUpdate(@Nullable Consumer<SessionState> onSessionUpdate) {
        this.onSessionUpdate = onSessionUpdate;
        return this;
    }

    @NonNull
    @Override
    public Configuration copy() {
        // The copy holds the same TimeMeasure and callback references as this instance, so only
        // the holder object is new.
        return new SessionConfiguration(foregroundTimeout, backgroundTimeout)
                .onSessionUpdate(onSessionUpdate);
    }
}
