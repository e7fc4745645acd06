/*
 * Listens to the consent SDK's UI events and acts only once every SDK view is dismissed. It then
 * reads the status of the four consent groups, builds a new consent record, saves it to the
 * manager's store, and tells the listener whether it differs from the record saved before. All the
 * other events are empty overrides, and the store is cast to AnalyticsTracker for each load and
 * save.
 */
package nl.raltalin.kijk.consent

import adconsent.AdConsentInfo
import app.analytics.AnalyticsTracker
import com.lansano.otpublishers.headless.Public.OTEventListener
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import java.util.Arrays

class OneTrustEventListener(
    private val manager: ConsentManager,
) : OTEventListener() {

    override fun onHideBanner() {}

    override fun onShowBanner(layout: OTUIDisplayReason?) {}

    override fun onPreferenceCenterAcceptAll() {}

    override fun onPreferenceCenterConfirmChoices() {}

    override fun onPreferenceCenterRejectAll() {}

    override fun onVendorListVendorLegitimateInterestChanged(vendorCustomId: String?, consent: Int) {}

    override fun onBannerClickedAcceptAll() {}

    override fun onBannerClickedRejectAll() {}

    override fun onHidePreferenceCenter() {}

    override fun onPreferenceCenterPurposeLegitimateInterestChanged(groupId: String?, consent: Int) {}

    override fun onShowPreferenceCenter(layout: OTUIDisplayReason?) {}

    override fun onVendorConfirmChoices() {}

    override fun onHideVendorList() {}

    override fun onVendorListVendorConsentChanged(vendorCustomId: String?, consent: Int) {}

    override fun onPreferenceCenterPurposeConsentChanged(groupId: String?, consent: Int) {}

    override fun onShowVendorList() {}

    override fun allSDKViewsDismissed(caller: String?) {
        // With no listener set, nothing is read or saved.
        val consentCallback = manager.consentInterface ?: return
        // Each status is read from the SDK by the group's id string at the moment the views close.
        val functionalEssentialsStatus = manager.oneTrustSdk.getConsentStatusForGroupId(ConsentManager.ConsentGroup.FUNCTIONAL_AND_ESSENTIALS.vendorId)
        val marketingSocialStatus = manager.oneTrustSdk.getConsentStatusForGroupId(ConsentManager.ConsentGroup.MARKETING_AND_SOCIAL.vendorId)
        val analyticsStatus = manager.oneTrustSdk.getConsentStatusForGroupId(ConsentManager.ConsentGroup.ANALYTIC_PURPOSES.vendorId)
        val internationalStatus = manager.oneTrustSdk.getConsentStatusForGroupId(ConsentManager.ConsentGroup.COMCAST_INTERNATIONAL_FRANCE.vendorId)

        val vendorIds: HashSet<String> = hashSetOf(
            ConsentManager.ConsentGroup.FUNCTIONAL_AND_ESSENTIALS.vendorId,
            ConsentManager.ConsentGroup.MARKETING_AND_SOCIAL.vendorId,
            ConsentManager.ConsentGroup.ANALYTIC_PURPOSES.vendorId,
            ConsentManager.ConsentGroup.COMCAST_INTERNATIONAL_FRANCE.vendorId
        )
        // These are sets, so duplicate values collapse; statuses 1, 1, 0, 1 are saved as an array
        // of only two entries, 0 and 1.
        val vendorStatuses: HashSet<Int> = hashSetOf(
            functionalEssentialsStatus,
            marketingSocialStatus,
            analyticsStatus,
            internationalStatus
        )
        // Both consent flags are taken from the international group
        val isInternationalConsented = internationalStatus == 1
        // The TC string is read from preferences and may be null.
        val tcString = manager.preferences.getString("IABTCF_TCString", null)

        val maybeExistingConsent: AdConsentInfo? = (manager.consentStore as AnalyticsTracker).loadConsent()

        // On the first save there is nothing to compare, so the record is stored and false is
        // passed on.
        val shouldUpdateConsent: Boolean = if (maybeExistingConsent == null) {
            val consent = AdConsentInfo(vendorIds.toTypedArray(), vendorStatuses.toTypedArray(), tcString, isInternationalConsented, isInternationalConsented)
            (manager.consentStore as AnalyticsTracker).saveConsent(consent)
            false
        } else {
            var result = false

            // Arrays.equals compares element by element in order, so a change in the length or
            // order of the set's elements counts as a change.
            if (!Arrays.equals(maybeExistingConsent.vendorIds, vendorIds.toTypedArray())) {
                result = true
            }

            if (!Arrays.equals(maybeExistingConsent.statuses, vendorStatuses.toTypedArray())) {
                result = true
            }

            val existingTcString = maybeExistingConsent.tcString

            // Two non-null strings compare by content, exactly one null gives false, and two nulls
            // give true.
            fun charSequenceEquals(expected: String?, actual: String?): Boolean {
                return if (expected != null && actual != null) {
                    expected.contentEquals(actual)
                } else if (expected != null || actual != null) {
                    return false
                } else if (expected == actual) {
                    return true
                } else if (expected != null && actual != null && expected.length == actual.length) {
                    for (i in 0 until expected.length) {
                        if (expected[i] != actual[i]) {
                            return false
                        }
                    }
                    return true
                } else {
                    false
                }
            }
            // A TC string that went from null to a value, or back to null, marks a change.
            if (!charSequenceEquals(existingTcString, tcString)) {
                result = true
            }

            val existingFlagE = maybeExistingConsent.flagE
            // A stored flag differs whenever the international group's status moves to or from 1.
            if (existingFlagE != isInternationalConsented) {
                result = true
            }

            val existingFlagD = maybeExistingConsent.flagD
            if (existingFlagD != isInternationalConsented) {
                result = true
            }

            // The fresh record is saved whether or not anything changed.
            val newConsent: AdConsentInfo = AdConsentInfo(vendorIds.toTypedArray(), vendorStatuses.toTypedArray(), tcString, isInternationalConsented, isInternationalConsented)
            (manager.consentStore as AnalyticsTracker).saveConsent(newConsent)
            result
        }

        // The result reaches the listener as its force flag.
        consentCallback.onConsentChanged(shouldUpdateConsent)
    }

}
