/*
 * Adds brand-details page tracking on top of the base view event: after the superclass sends its
 * event, the same values go to the tracker as a VIEW event.
 */
package nl.raltalin.kijk.ui.branddetails

import nl.raltalin.kijk.manager.BaseTaqManager
import taq.TaqConfig
import taq.TrackingEventType
import tracking.TaqTracker

class TAQManagerBrandDetails(config: TaqConfig) : BaseTaqManager(config) {

    override fun sendViewEvent(
        title: String?,
        pageType: String?,
        id: String,
        extractAdobe: Boolean,
        extractComscore: Boolean
    ) {
        super.sendViewEvent(
            title,
            pageType,
            id,
            extractAdobe,
            extractComscore
        )

        // The title fills both screen_title and page_title, page_category is always detail, and a
        // null title or page type is passed into the map as it is.
        val data = mapOf(
            "screen_title" to title,
            "page_title" to title,
            "page_category" to "detail",
            "page_id" to id,
            "c_page_type" to pageType
        )

        (taq as TaqTracker).trackData(
            data,
            true,
            true,
            TrackingEventType.VIEW
        )
    }
}
