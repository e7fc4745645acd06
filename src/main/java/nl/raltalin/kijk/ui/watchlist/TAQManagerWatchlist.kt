/*
 * Sends watchlist analytics through the inherited taq tracker. A view event first runs the base
 * class's handling, then tracks a view record whose screen and page titles both come from
 * screenTitle, and adds a login-view event unless fireSyntheticInit is set. A listing click tracks
 * section fields merged with the clicked item's converted data, then sends a click event labelled
 * with the lowercased page title and the position as given.
 */
package nl.raltalin.kijk.ui.watchlist

import analytics.sendEvent
import analytics.trackData
import events.AnalyticsEvent
import nl.raltalin.kijk.manager.BaseTaqManager
import nl.raltalin.kijk.util.convertJsonToStringMap
import tracker.TaqConfig
import tracker.TrackingEventType

class TAQManagerWatchlist(taqOptions: TaqConfig) : BaseTaqManager(taqOptions) {
    override fun sendViewEvent(
        screenTitle: String?,
        pageCategory: String?,
        id: String,
        fireSyntheticInit: Boolean,
        fireUpdateUser: Boolean
    ) {
        super.sendViewEvent(screenTitle, pageCategory, id, fireSyntheticInit, fireUpdateUser)
        taq.track(
            mapOf(
                "screen_title" to screenTitle,
                "page_title" to screenTitle,
                "page_category" to "detail",
                "page_id" to "1",
                "c_page_type" to pageCategory
            ), true, true, eventType = TrackingEventType.VIEW
        )
        // Precondition: screenTitle must be non-null whenever fireSyntheticInit is false, because
        // the !! below throws otherwise.
        if (!fireSyntheticInit) {
            taq.sendEvent(
                AnalyticsEvent(
                    "login_view",
                    "login",
                    screenTitle!!.lowercase(),
                    null
                )
            )
        }
    }

    fun trackListingClick(
        position: Int,
        response: Any?,
        pageTitle: String?
    ) {
        // Map plus lets the right side win, so a response key named like a section key replaces
        // the section value.
        taq.trackData(
            mapOf(
                "c_section_id" to "listing-watchlist",
                "c_section_index" to 1,
                "c_section_item_id" to position
            ) + response.convertJsonToStringMap(),
            false,
            false
        )
        // pageTitle is force-unwrapped, so a null page title throws after the data has already
        // been tracked.
        taq.sendEvent(
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                pageTitle!!.lowercase(),
                position.toString(),
            )
        )
    }
}
