package nl.raltalin.kijk.ui.activity

import analytics.AnalyticsEvent
import config.TaqConfig
import nl.raltalin.kijk.manager.BaseTaqManager
import tracking.TaqTracker

class TAQManagerActivity(taqConfig: TaqConfig) : BaseTaqManager(taqConfig)  {

    fun trackHeaderClick(word: String) {
        // Action and label are lowercased, so "Home" and "home" report as the same label.
        val mediaEvent = AnalyticsEvent("header_click", "header", word.lowercase(), null)
        TaqTracker.track(taq, mediaEvent)
    }

    fun trackCasting(castAction: String) {
        val mediaEvent = AnalyticsEvent("app_casting", "app", castAction.lowercase(), null)
        TaqTracker.track(taq, mediaEvent)
    }

    /** The toolbar's search and account buttons report as header clicks. */
    fun trackNavigation(word: String) = trackHeaderClick(word)

    /** The cast button reports a casting event labelled with the page shown. */
    fun trackPageView(pageTitle: String) = trackCasting(pageTitle)
}
