/*
 * Sends popup analytics events through the tracker using the base manager's config. Each call
 * lowercases its label, so View and view are logged alike.
 */
package nl.raltalin.kijk.manager

import config.TaqConfig
import event.AnalyticsEvent
import tracking.TaqTracker

class TAQManagerAlert(taqConfig: TaqConfig) : BaseTaqManager(taqConfig) {

    companion object {
    }

    fun trackPopupView(view: String) = TaqTracker.track(
        taq, AnalyticsEvent(
            "popup_view", "popup", view.lowercase(), null
        )
    )

    fun trackPopupAnswer(choice: String) = TaqTracker.track(
        taq, AnalyticsEvent(
            "popup_answer", "popup", choice.lowercase(), null
        )
    )
}
