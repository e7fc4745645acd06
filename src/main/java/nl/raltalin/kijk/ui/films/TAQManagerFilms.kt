/*
 * Sends the films index page view in two steps: the base manager's view event, then a second VIEW
 * data call with fixed page fields.
 */
package nl.raltalin.kijk.ui.films

import nl.raltalin.kijk.manager.BaseTaqManager
import tracking.TaqConfig
import tracking.TrackingEventType
import trackingimpl.TaqClient

class TAQManagerFilms(config: TaqConfig) : BaseTaqManager(config) {

    /**
     * Sends the view event of the films index page.
     */
    override fun sendViewEvent(
        screenTitle: String?,
        pageType: String?,
        id: String,
        isInitialLoad: Boolean,
        sendImmediately: Boolean
    ) {
        // The base event runs first. The TaqClient call then uses screenTitle for both screen and
        // page title, plus the index category, page id 1 and path movies/.
        super.sendViewEvent(screenTitle, pageType, id, isInitialLoad, sendImmediately)
        (taq as TaqClient).trackData(
            mapOf(
                "screen_title" to screenTitle,
                "page_title" to screenTitle,
                "page_category" to "index",
                "page_id" to "1",
                "page_path" to "movies/",
                "c_page_type" to pageType,
            ), true, true, TrackingEventType.VIEW
        )
    }
}
