/*
 * Sends analytics for the missed-out screen. It sends a view event tagged as an index page, and
 * for a section click it records both state and an event for the clicked item.
 */
package nl.raltalin.kijk.ui.missedout

import M3.TaqTracker

import W3.TaqConfig
import W3.TrackingEventType

import X3.TaqClient

import a4.AnalyticsEvent

import nl.raltalin.kijk.manager.BaseTaqManager
import nl.raltalin.kijk.util.convertJsonToStringMap

class TAQManagerMissedOut(taq: TaqConfig) : BaseTaqManager(taq) {
    override fun sendViewEvent(
        loginState: String?,
        pageTitle: String?,
        id: String,
        isDeletePageTypeLabel: Boolean,
        firstView: Boolean
    ) {
        super.sendViewEvent(loginState, pageTitle, id, isDeletePageTypeLabel,firstView)
        // Both screen_title and page_title take loginState, while pageTitle goes to c_page_type.
        val taqVariables = mapOf(
            Pair("screen_title", loginState),
            Pair("page_title", loginState),
            Pair("page_category", "index"),
            Pair("page_id", "1"),
            Pair("c_page_type", pageTitle)
        )
        (taq as TaqClient).trackData(taqVariables, true, true, TrackingEventType.VIEW)
    }

    fun trackSectionClick(index: Int, eventMap: Any?) {
        // The keys from eventMap are added after the fixed ones, so a clashing key from eventMap
        // replaces the fixed value.
        val variables = mapOf<String, Any?>(
            Pair("c_section_id", "missed"),
            Pair("c_section_index", 7),
            Pair("c_section_item_index", index)
        ).plus(eventMap.convertJsonToStringMap())
        TaqTracker.trackState(taq, variables, false, false)
        // The event label is the index as text, so a click at index 4 sends label "4".
        TaqTracker.trackEvent(taq, AnalyticsEvent("content_listing_click", "content_listing", "gemist", "$index"))
    }

    /** The page view as the screen names it: the base view event with this page's fields. */
    fun trackPageView(loginState: String?, pageTitle: String?, id: String) =
        sendViewEvent(loginState, pageTitle, id, false, false)

    companion object
}
