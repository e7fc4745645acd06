/*
 * Sends analytics for the format details screen through the taq config held by BaseTaqManager. A
 * view runs the base event and then adds screen fields as VIEW data. Each click sets the item's
 * tracking data first and then sends a content_listing_click event whose last field is the index
 * as text.
 */
package nl.raltalin.kijk.ui.formatdetails

import tracking.TaqConfig
import tracking.TrackingEventType
import app.analytics.AnalyticsTracker
import trackingext.sendEvent
import trackingext.trackData
import trackingevents.AnalyticsEvent
import nl.raltalin.kijk.manager.BaseTaqManager

class TAQManagerFormatDetails(taq: TaqConfig) : BaseTaqManager(taq) {

    override fun sendViewEvent(
        screenTitle: String?,
        pageType: String?,
        id: String,
        includeDefaults: Boolean,
        includeSession: Boolean,
    ) {
        super.sendViewEvent(screenTitle, pageType, id, includeDefaults, includeSession)
        // screenTitle fills both screen_title and page_title, and null values stay in the map as
        // they are.
        val customData = mapOf(
            "screen_title" to screenTitle,
            "page_title" to screenTitle,
            "page_category" to "detail",
            "page_id" to id,
            "c_page_type" to pageType,
        )
        (taq as AnalyticsTracker).trackData(
            customData,
            true,
            true,
            TrackingEventType.VIEW,
        )
    }

    /**
     * The section index is fixed at 4, id goes into c_section_item_index, and index only reaches
     * the event.
     */
    fun trackMediaIndexClick(id: String, contentGroup: String, index: Int, itemTrackingData: Map<String, Any?>) {
        val sectionData = mapOf(
            "c_section_id" to "media-index",
            "c_section_index" to 4,
            "c_section_item_index" to id,
        )
        // With map addition, itemTrackingData overrides any of the three section keys it repeats.
        val trackingData = sectionData + itemTrackingData
        taq.trackData(trackingData, false, false)
        taq.sendEvent(
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                contentGroup,
                index.toString(),
            ),
        )
    }

    fun trackListingClick(contentGroup: String, index: Int, itemTrackingData: Map<String, Any?>) {
        taq.trackData(itemTrackingData, false, false)
        taq.sendEvent(
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                contentGroup,
                index.toString(),
            ),
        )
    }
}
