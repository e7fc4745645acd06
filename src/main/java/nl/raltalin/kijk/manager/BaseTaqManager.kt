package nl.raltalin.kijk.manager

import com.comscore.Analytics
import nl.raltalin.kijk.common.md5
import taqconfig.TaqConfig
import taqtracking.TaqTracker

abstract class BaseTaqManager(val taq: TaqConfig) {

    /** The queue as the screens hand it on (HomeActivity gives it its activity). */
    val tracker: TaqTracker
        get() = taq as TaqTracker

    /** The form the index screens call: whether the user is signed in, the page title and the page id. */
    fun sendViewEvent(loggedIn: Boolean, title: String?, id: String) = sendViewEvent(loggedIn.toString(), title, id, loggedIn)

    open fun sendViewEvent(title: String?, pageType: String?, id: String, nmo10Flag: Boolean = false, nmo02Flag: Boolean = false) {
        val labels = mutableMapOf<String, String?>()
        taq.screenName?.let { screenName ->
            val hashedIdentifier = screenName.md5().substring(0, 16)
            labels["nb_idfa"] = hashedIdentifier
            TaqTracker.updatePageProperties(taq, mapOf("nb_idfa" to hashedIdentifier), true, true)
        }

        labels["nb_27"] = pageType

        // Flags are sent as "1" or "0", and nmo_02 defaults to "0".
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
}
