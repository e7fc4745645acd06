/*
 * Sends analytics for the search screen through the `taq` client inherited from BaseTaqManager. A
 * view event runs the base handling and then tracks fixed page fields with the search path. A
 * query or result click sends an event labelled with the lowercased query, and a click first
 * pushes its section and media data.
 */
package nl.raltalin.kijk.ui.search

import app.analytics.AnalyticsEvent
import app.taq.TaqConfig
import app.taq.TrackingEventType
import app.taq.client.TaqClient
import app.tracking.TaqTracker
import nl.raltalin.kijk.manager.BaseTaqManager

class TAQManagerSearch(context: TaqConfig) : BaseTaqManager(context) {

    override fun sendViewEvent(
        pageTitle: String?,
        cpageType: String?,
        id: String,
        listing: Boolean,
        inContent: Boolean
    ) {
        // The base handling runs before the search page data is tracked.
        super.sendViewEvent(pageTitle, cpageType, id, listing, inContent)

        val taqData = mapOf(
            Pair("screen_title", pageTitle),
            Pair("page_title", pageTitle),
            Pair("page_category", "index"),
            Pair("page_id", "1"),
            Pair("page_path", "search/"),
            Pair("c_page_type", cpageType)
        )
        (taq as TaqClient).trackData(taqData, true, true, TrackingEventType.VIEW)
    }

    /**
     * Lowercasing makes "News" and "news" report the same label.
     */
    fun trackSearchQuery(query: String) {
        val event = AnalyticsEvent(
            "search_query",
            "search",
            query.lowercase(),
            null
        )

        TaqTracker.sendEvent(taq, event)
    }

    fun trackSearchClick(
        taqMediaData: Map<String, Any?>?,
        sectionIndex: Int,
        mediaId: Int,
        query: String
    ) {
        // Null media data adds nothing. A media key that matches one of the three section keys
        // overrides it, because the right-hand map wins in `+`.
        val taqData = mapOf(
            Pair("c_section_id", "search-results"),
            Pair("c_section_index", sectionIndex),
            Pair("c_section_item_id", mediaId)
        ) + taqMediaData.orEmpty()

        TaqTracker.sendData(taq, taqData, false, false)

        // For example, the query "Dogs" with media id 7 gives the label "dogs" and the value "7".
        TaqTracker.sendEvent(
            taq, AnalyticsEvent(
                "search_click",
                "search",
                query.lowercase(),
                mediaId.toString()
            )
        )
    }

    companion object
}
