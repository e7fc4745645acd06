/*
 * Holds a TaqConfig, a KijkRemoteConfigHandler and an AppPreferences together as one value; each
 * public final field is assigned once in the constructor, stored without null checks, and cannot
 * be reassigned afterwards.
 */
package nl.raltalin.kijk.chromecast;

import taq.TaqConfig;

import nl.raltalin.kijk.common.AppPreferences;
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler;

/**
 * Data class with required objects during the chromecast processing.
 */
public final class FreewheelChromecastConfig {
    public final TaqConfig freewheelContext;
    public final KijkRemoteConfigHandler remoteConfigHandler;
    public final AppPreferences appPreferences;

    public FreewheelChromecastConfig(TaqConfig freewheelContext, KijkRemoteConfigHandler remoteConfigHandler, AppPreferences appPreferences) {
        this.freewheelContext = freewheelContext;
        this.remoteConfigHandler = remoteConfigHandler;
        this.appPreferences = appPreferences;
    }
}
