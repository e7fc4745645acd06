/*
 * Sends the view event for the notifications page: the base event first, then extra variables that
 * mark it as a detail page.
 */
package nl.raltalin.kijk.ui.notification

import W3.TaqConfig
import W3.TrackingEventType

import X3.TaqClient

import nl.raltalin.kijk.manager.BaseTaqManager

class TAQManagerNotification(taq: TaqConfig) : BaseTaqManager(taq) {
    override fun sendViewEvent(
        loginState: String?,
        pageTitle: String?,
        id: String,
        isDeletePageTypeLabel: Boolean,
        firstView: Boolean
    ) {
        super.sendViewEvent(loginState, pageTitle, id, isDeletePageTypeLabel,firstView)
        // screen_title and page_title both take loginState, and pageTitle is sent as c_page_type.
        val taqVariables = mapOf(
            Pair("screen_title", loginState),
            Pair("page_title", loginState),
            Pair("page_category", "detail"),
            Pair("page_id", "1"),
            Pair("c_page_type", pageTitle)
        )
        (taq as TaqClient).trackData(taqVariables, true, true, TrackingEventType.VIEW)
    }
}
