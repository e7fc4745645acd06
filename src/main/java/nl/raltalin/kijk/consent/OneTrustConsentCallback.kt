/*
 * Reacts to the result of the consent SDK's setup. On failure it logs and reports the failure to
 * the manager's listener. On success it uses the stored consent and the SDK's own check to decide
 * whether to show the consent banner or to tell the listener that consent is unchanged.
 */
package nl.raltalin.kijk.consent

import adconsent.AdConsentInfo
import app.analytics.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import log.LoggerHolder
import java.lang.ref.WeakReference

class OneTrustConsentCallback(
    private val activityRef: WeakReference<AppCompatActivity>,
    private val manager: ConsentManager
) : OTCallback {

    override fun onFailure(response: OTResponse) {
        // The response details are read, but the logger gets no arguments
        response.responseCode
        val responseMessage: String = response.responseMessage
        LoggerHolder.logger.log()
        manager.consentInterface?.onConsentFailed()
    }

    override fun onSuccess(response: OTResponse) {
        // The activity is held weakly, so if it has been collected nothing is shown or reported.
        val activity = activityRef.get() ?: return
        val consent: AdConsentInfo? = (manager.consentStore as AnalyticsTracker).loadConsent()
        val sdkToUse: OTPublishersHeadlessSDK = manager.oneTrustSdk
        if (consent == null) {
            sdkToUse.showBannerUI(activity)
        } else if (sdkToUse.shouldShowBanner()) {
            sdkToUse.showBannerUI(activity)
        } else {
            manager.consentInterface?.onConsentChanged(false)
        }
    }
}
