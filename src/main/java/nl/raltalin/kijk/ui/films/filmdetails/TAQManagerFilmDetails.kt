/*
 * Records a film details screen view by running the base class's view event and then sending one
 * VIEW tracking event whose data always has the page category "detail".
 */
package nl.raltalin.kijk.ui.films.filmdetails

import nl.raltalin.kijk.manager.BaseTaqManager
import tracking.TaqConfig
import tracking.TrackingEventType

class TAQManagerFilmDetails(config: TaqConfig) : BaseTaqManager(config) {

    override fun sendViewEvent(
        screenTitle: String?,
        pageType: String?,
        id: String,
        sendScreen: Boolean,
        sendPage: Boolean
    ) {
        super.sendViewEvent(screenTitle, pageType, id, sendScreen, sendPage)
        // The screen title serves as both the screen and page title, and the page type is sent as
        // c_page_type.
        taq.trackData(
            mapOf(
                "screen_title" to screenTitle,
                "page_title" to screenTitle,
                "page_category" to "detail",
                "page_id" to id,
                "c_page_type" to pageType
            ), true, true, TrackingEventType.VIEW)
    }

    companion object
}
