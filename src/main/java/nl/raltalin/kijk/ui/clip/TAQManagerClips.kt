/*
 * Sends the clips index view event: after the base manager's own handling, it passes the tracker a
 * fixed map of page fields, with the session id and screen title as values, marked as a VIEW
 * event.
 */
package nl.raltalin.kijk.ui.clip

import nl.raltalin.kijk.manager.BaseTaqManager

class TAQManagerClips(taqConfig: taq.TaqConfig) : BaseTaqManager(taqConfig) {

    override fun sendViewEvent(
        sessionId: String?,
        screenTitle: String?,
        id: String,
        isFullScreen: Boolean,
        isAutoPlay: Boolean
    ) {
        super.sendViewEvent(sessionId, screenTitle, id, isFullScreen, isAutoPlay)

        val data = mapOf(
            Pair("screen_title", sessionId),
            Pair("page_title", sessionId),
            Pair("page_category", "index"),
            Pair("page_id", "1"),
            Pair("page_path", "clips/"),
            Pair("c_page_type", screenTitle)
        )

        (this.taq as app.analytics.AnalyticsTracker).trackData(data, true, true, tracking.TrackingEventType.VIEW)
    }
}
