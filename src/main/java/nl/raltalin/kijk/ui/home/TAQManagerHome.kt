/*
 * Sends the home screen's analytics through the base TAQ manager's tracker. A view event first
 * runs the base implementation and then sends a fixed map of home page fields. A section click
 * sends its metrics map first, then a named event. Search screens get search names, and every
 * other screen type gets content-listing names.
 */
package nl.raltalin.kijk.ui.home

import event.AnalyticsEvent
import taq.TaqTracker
import app.analytics.AnalyticsTracker
import tracking.TaqConfig
import tracking.TrackingEventType
import nl.raltalin.kijk.manager.BaseTaqManager
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType

class TAQManagerHome(taqConfig: TaqConfig) : BaseTaqManager(taqConfig) {
    override fun sendViewEvent(
        earlyAccessState: String?,
        tvodState: String?,
        id: String,
        profileId: Boolean,
        nielsenId: Boolean
    ) {
        // earlyAccessState fills both screen_title and page_title, and tvodState fills
        // c_page_type.
        super.sendViewEvent(earlyAccessState, tvodState, id, profileId, nielsenId)
        val trackingMap = mapOf(
            Pair("screen_title", earlyAccessState),
            Pair("page_title", earlyAccessState),
            Pair("page_category", "home"),
            Pair("page_id", "1"),
            Pair("page_path", "ondemand/"),
            Pair("c_page_type", tvodState)
        )
        (taq as AnalyticsTracker).trackData(
            trackingMap,
            true,
            true,
            TrackingEventType.VIEW
        )
    }

    fun trackSectionItemClick(
        sectionId: String,
        sectionIndex: Int,
        itemIndex: Int,
        type: EditorialScreenType,
        additionalMetrics: Map<String, Any?>
    ) {
        // With +, keys in additionalMetrics replace the c_section_* entries of the same name; e.g.
        // "c_section_index" to 9 there wins over sectionIndex.
        val trackingMap = mapOf(
            Pair("c_section_id", sectionId),
            Pair("c_section_index", sectionIndex),
            Pair("c_section_item_index", itemIndex)
        ) + additionalMetrics
        TaqTracker.trackMap(taq, trackingMap, false, false)
        // Only SEARCH gives "search_click"/"search"; every other type gives
        // "content_listing_click"/"content_listing".
        val eventName = if (type == EditorialScreenType.SEARCH) "search_click" else "content_listing_click"
        val eventCategory = if (type == EditorialScreenType.SEARCH) "search" else "content_listing"
        // The label is the lowercased section id and the value the item index as text, e.g.
        // "Nieuw" and 3 give "nieuw" and "3".
        TaqTracker.trackEvent(
            taq,
            AnalyticsEvent(
                eventName,
                eventCategory,
                sectionId.lowercase(),
                itemIndex.toString()
            )
        )
    }

    /**
     * trackSectionItemClick as the editorial rows call it: the row title as section id, the row's
     * position as section index and the item's position as item index, the item's metadata as the
     * extra metrics.
     */
    @JvmName("trackRowItemClick")
    fun trackSectionItemClick(
        title: String,
        sectionPosition: Int,
        sectionsBannerPosition: Int,
        screenType: EditorialScreenType,
        metadata: Map<*, *>?
    ) = trackSectionItemClick(
        title,
        sectionsBannerPosition,
        sectionPosition,
        screenType,
        metadata.orEmpty().entries.associate { it.key.toString() to it.value }
    )

    fun trackSectionMoreClick(
        sectionTitle: String,
        type: EditorialScreenType?
    ) {
        // A null type counts as non-search, so it gives "content_listing_more"; the event carries
        // no value.
        val eventName = if (type == EditorialScreenType.SEARCH) "search_more" else "content_listing_more"
        val eventCategory = if (type == EditorialScreenType.SEARCH) "search" else "content_listing"
        TaqTracker.trackEvent(
            taq,
            AnalyticsEvent(
                eventName,
                eventCategory,
                sectionTitle.lowercase(),
                null
            )
        )
    }

    companion object
}
