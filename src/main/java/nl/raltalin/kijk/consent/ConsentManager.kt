package nl.raltalin.kijk.consent

import android.app.Activity
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import nl.raltalin.kijk.common.AppPreferences
import tracking.TaqConfig

/**
 * @param consentStore store for the last saved consent
 * @param oneTrustSdk OTPublishersHeadlessSDK
 * @param preferences AppPreferences
 */
class ConsentManager(
    val consentStore: TaqConfig,
    val oneTrustSdk: OTPublishersHeadlessSDK,
    val preferences: AppPreferences,
) {
    interface ConsentInterface {
        fun onConsentFailed()
        fun onConsentChanged(force: Boolean)
    }

    /**
     * Each vendorId is passed as a group id to getConsentStatusForGroupId.
     */
    enum class ConsentGroup(val vendorId: String) {
        MARKETING_AND_SOCIAL("C0004"),
        ANALYTIC_PURPOSES("C0002"),
        FUNCTIONAL_AND_ESSENTIALS("C0001"),
        COMCAST_INTERNATIONAL_FRANCE("C0003")
    }

    /**
     * While this is null, dismissals and successful loads notify nobody.
     */
    var consentInterface: ConsentInterface? = null

    /** Opens the consent choices again (the account screen's privacy settings). */
    fun showConsentScreen(activity: Activity) = oneTrustSdk.showBannerUI(activity)

}
