/*
 * Sends analytics for the programs index screen through the `taq` client inherited from
 * BaseTaqManager. A view event runs the base handling first and then tracks a fixed set of page
 * fields built from the title and page type. A content click pushes a map of section and item
 * fields, then sends a separate listing-click event.
 */
package nl.raltalin.kijk.ui.programs

import app.analytics.AnalyticsEvent
import app.taq.TaqConfig
import app.taq.TrackingEventType
import app.taq.client.TaqClient
import app.tracking.TaqTracker
import nl.raltalin.kijk.manager.BaseTaqManager
import nl.raltalin.kijk.model.ItemMetadata

class TAQManagerPrograms(context: TaqConfig) : BaseTaqManager(context) {

    override fun sendViewEvent(
        pageTitle: String?,
        cpageType: String?,
        id: String,
        listing: Boolean,
        inContent: Boolean
    ) {
        // The base handling runs before the programs page data is tracked.
        super.sendViewEvent(pageTitle, cpageType, id, listing, inContent)

        val taqData = mapOf(
            Pair("screen_title", pageTitle),
            Pair("page_title", pageTitle),
            Pair("page_category", "index"),
            Pair("page_id", "1"),
            Pair("page_path", "programs/"),
            Pair("c_page_type", cpageType)
        )

        (taq as TaqClient).trackData(taqData, true, true, TrackingEventType.VIEW)
    }

    fun trackContentClick(
        mediaId: Int,
        mediaName: String?,
        sectionIndex: Int,
        mediaInfo: ItemMetadata?
    ) {
        // Without metadata, only the three section fields are sent. Season and episode numbers
        // become strings and stay null when absent.
        val taqMediaInfo: Map<String, String?> = if (mediaInfo == null) mapOf() else
            mapOf(
                Pair("media_program_name", mediaInfo.programName),
                Pair("sko_pr", mediaInfo.skoPr),
                Pair("media_name", mediaInfo.mediaName),
                Pair("media_program_season", mediaInfo.programSeason?.toString()),
                Pair("media_program_episodenumber", mediaInfo.episodeNumber?.toString()),
                Pair("media_id", mediaInfo.mediaId),
                Pair("media_videotype", mediaInfo.videoType)
            )

        // Map `+` lets the right-hand map win on a shared key, but the media keys never collide
        // with the three section keys.
        val taqData = mapOf(
            Pair("c_section_id", "programs"),
            Pair("c_section_index", sectionIndex),
            Pair("c_section_item_id", mediaId)
        ) + taqMediaInfo

        // The data map is pushed before the click event.
        TaqTracker.sendData(taq, taqData, false, false)

        // The label is the media name, which may be null, and the value is the id as text, e.g. 42
        // becomes "42".
        TaqTracker.sendEvent(taq, AnalyticsEvent("content_listing_click", "content_listing", mediaName, mediaId.toString()))
    }

}
