package nl.raltalin.kijk.ui.watchlist

import nl.raltalin.kijk.manager.SessionManager
import taq.TaqConfig
import tracking.TrackingEventType

/** The queue's trackData under the name the watchlist's view event calls it by. */
internal fun TaqConfig.track(values: Map<String, Any?>, persistent: Boolean, flush: Boolean, eventType: TrackingEventType) =
    trackData(values, persistent, flush, eventType)

/** The session the watchlist screen reads the user's state from. */
internal val WatchlistFragment.sUserManager: SessionManager
    get() = sessionManager

/** Whether the user is signed in, as the index screens send it with their page view. */
internal fun SessionManager.getUserStatus(): String = isSessionValid().toString()
