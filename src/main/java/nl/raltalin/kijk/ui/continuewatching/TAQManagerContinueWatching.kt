/*
 * Sends analytics for the continue-watching page on top of BaseTaqManager. A view event runs the
 * base implementation first, then sends a fixed page map to the tracker as a VIEW event. A listing
 * click merges the section's own fields with the caller's properties and passes them, together
 * with a content_listing_click event, to taq.
 */
package nl.raltalin.kijk.ui.continuewatching

import nl.raltalin.kijk.manager.BaseTaqManager

class TAQManagerContinueWatching(config: taq.TaqConfig) : BaseTaqManager(config) {

    override fun sendViewEvent(
        pageTitle: String?,
        pageType: String?,
        id: String,
        definePageId: Boolean,
        defineReferrer: Boolean
    ) {
        super.sendViewEvent(
            pageTitle,
            pageType,
            id,
            definePageId,
            defineReferrer
        )

        // pageTitle fills both title keys, and page_category and page_id are constants; the id
        // argument is not used in this map.
        val data = mapOf<String, Any?>(
            "screen_title" to pageTitle,
            "page_title" to pageTitle,
            "page_category" to "detail",
            "page_id" to "1",
            "c_page_type" to pageType
        )

        (taq as app.analytics.AnalyticsTracker).trackData(
            data,
            true,
            true,
            tracking.TrackingEventType.VIEW
        )
    }

    fun trackListingClick(id: Int, properties: Map<String, Any?>) {
        // With Map.plus the right side wins, so a properties entry such as "c_section_index" to 3
        // replaces the 1 set here.
        val data = mapOf<String, Any?>(
            "c_section_id" to "listing-continuous-watching",
            "c_section_index" to 1,
            "c_section_item_id" to id
        ) + properties

        M3.a_2.T(taq, data, false, false)
        // The label carries the id as text, for example id 42 gives "42".
        M3.a_2.U(
            taq,
            a4.AnalyticsEvent("content_listing_click", "content_listing", "kijk verder", "$id")
        )
    }

    /** The queue, as the continue-watching page hands it to TaqTracker. */
    val client: taq.TaqConfig
        get() = taq

    /** The page's view event: the user's state, the page title and the page id. */
    fun updatePageData(pageName: String?, pageTitle: String?, id: String) = sendViewEvent(pageName == "true", pageTitle, id)

    companion object
}
