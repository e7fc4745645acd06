// Stand-in for the consent SDK's event listener (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason

abstract class OTEventListener {
    abstract fun onShowBanner(layout: OTUIDisplayReason?)
    abstract fun onHideBanner()
    abstract fun onBannerClickedAcceptAll()
    abstract fun onBannerClickedRejectAll()
    abstract fun onShowPreferenceCenter(layout: OTUIDisplayReason?)
    abstract fun onHidePreferenceCenter()
    abstract fun onPreferenceCenterAcceptAll()
    abstract fun onPreferenceCenterRejectAll()
    abstract fun onPreferenceCenterConfirmChoices()
    abstract fun onPreferenceCenterPurposeConsentChanged(groupId: String?, consent: Int)
    abstract fun onPreferenceCenterPurposeLegitimateInterestChanged(groupId: String?, consent: Int)
    abstract fun onShowVendorList()
    abstract fun onHideVendorList()
    abstract fun onVendorConfirmChoices()
    abstract fun onVendorListVendorConsentChanged(vendorCustomId: String?, consent: Int)
    abstract fun onVendorListVendorLegitimateInterestChanged(vendorCustomId: String?, consent: Int)
    abstract fun allSDKViewsDismissed(caller: String?)
}
