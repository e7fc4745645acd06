package nl.raltalin.kijk.ui.continuewatching

import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.KijkRemoteConfigModel
import nl.raltalin.kijk.ui.fragment.BaseFragment

/** The session the page's view event reads the user's state from. */
internal fun ContinueWatchingFragment.getTrackingInfo(): SessionManager = sessionManager

/** Whether the user is signed in, as the screens send it with their page view. */
internal fun SessionManager.getPageName(): String = isSessionValid().toString()

/** The remote configuration the push-permission prompt after sign-in is read from. */
internal val BaseFragment.remoteConfigManager: KijkRemoteConfigManager
    get() = remoteConfig.remoteConfigManager

internal val KijkRemoteConfigManager.config: KijkRemoteConfigManager
    get() = this

/** Whether the "value" variable of the remote-config [model] is [expected] (false when it is missing or off). */
internal fun KijkRemoteConfigManager.Companion.valueEquals(model: KijkRemoteConfigModel?, expected: String): Boolean =
    getStringValue(model, "value") == expected
