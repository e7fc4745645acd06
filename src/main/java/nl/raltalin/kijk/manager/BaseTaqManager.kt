/*
 * Builds a label map for each page view and hands it to Comscore Analytics. When the TaqConfig has
 * a screen name, a 16-character identifier derived from it goes into the labels and is also pushed
 * into the page properties. The two-flag form passes isLoggedIn as nmo10Flag with an empty id.
 */
package nl.raltalin.kijk.manager

import com.comscore.Analytics
import nl.raltalin.kijk.common.md5
import taqconfig.TaqConfig
import taqtracking.TaqTracker

/**
 * Reading tracker casts taq, so it throws ClassCastException when the config is not a TaqTracker.
 */
abstract class BaseTaqManager(val taq: TaqConfig) {

    /** The queue as the screens hand it on (HomeActivity gives it its activity). */
    val tracker: TaqTracker
        get() = taq as TaqTracker

    open fun sendViewEvent(title: String?, pageType: String?, id: String, nmo10Flag: Boolean = false, nmo02Flag: Boolean = false) {
        val labels = mutableMapOf<String, String>()
        // With a null screenName, nb_idfa is left out of both the labels and the page properties;
        // substring(0, 16) needs md5() to return at least 16 characters.
        taq.screenName?.let { screenName ->
            val hashedIdentifier = screenName.md5().substring(0, 16)
            labels["nb_idfa"] = hashedIdentifier
            TaqTracker.updatePageProperties(taq, mapOf("nb_idfa" to hashedIdentifier), true, true)
        }

        // A null pageType is sent as an empty string.
        labels["nb_27"] = pageType.orEmpty()

        // Each flag is always sent, as "1" when set and "0" otherwise.
        labels["nmo_02"] = "0"
        if(nmo02Flag) {
            labels["nmo_02"] = "1"
        }

        labels["nmo_10"] = "0"
        if(nmo10Flag) {
            labels["nmo_10"] = "1"
        }
        Analytics.notifyViewEvent(labels)
    }

    /** The screens' short form: session state, title and page type. */
    fun sendViewEvent(isLoggedIn: Boolean, title: String?, pageType: String) =
        sendViewEvent(title, pageType, "", isLoggedIn)
}
