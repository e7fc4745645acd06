/*
 * Account-screen analytics on top of the base tracker manager. A view event first goes through the
 * base class, and then the tracker receives fixed page parameters for the account index page. The
 * class also sends events through TaqTracker and builds menu_click events for the account menu
 * entries.
 */
package nl.raltalin.kijk.ui.account

import analytics.AnalyticsEvent
import nl.raltalin.kijk.manager.BaseTaqManager
import taq.AnalyticsTrackerImpl
import taq.TaqConfig
import taq.TaqTracker
import tracking.TrackingEventType

class TAQManagerAccount(trackingSystem: TaqConfig) :
    BaseTaqManager(trackingSystem) {

    override fun sendViewEvent(
        title: String?, routeName: String?, id: String, logPageView: Boolean, logScreenView: Boolean
    ) {
        // The base view event is sent first; the account page data follows as a separate VIEW
        // event with both flags set to true.
        super.sendViewEvent(title, routeName, id, logPageView, logScreenView)

        // The title fills both screen_title and page_title, and a null title is passed on as null
        // values.
        val params = mapOf(
            "screen_title" to title,
            "page_title" to title,
            "page_category" to "index",
            "page_id" to "1",
            "page_path" to "account/",
            "c_page_type" to "account-index-page"
        )

        (taq as AnalyticsTrackerImpl).trackData(params, true, true, TrackingEventType.VIEW)
    }

    fun sendEvent(event: AnalyticsEvent) {
        TaqTracker.sendEvent(taq, event)
    }

    /**
     * Each factory uses the "account | <entry>" label pattern, the same one used for the account
     * menu click in AccountFragmentCallback.
     */
    fun createSettingsNotificationsAndroid() = AnalyticsEvent("menu_click", "menu", "account | notifications", null)

    fun createSettingScreenAndroid() = AnalyticsEvent("menu_click", "menu", "account | settings", null)

    fun createPrivacyAndroid() = AnalyticsEvent("menu_click", "menu", "account | privacy-settings", null)

    companion object {
    }
}
