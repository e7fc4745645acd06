/*
 * Creates the consent manager from the analytics queue config, the headless publishers SDK and the
 * app preferences.
 */
package nl.raltalin.kijk.di

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import n4.b_2
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.consent.ConsentManager
import q4.a_2

class `DataModule_ProvideConsentManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val oneTrustSdkProvider: b_2<*>,
  val dataModule: DataModule,
  val taqProvider: a_2<*>,
  val appPreferencesProvider: a_2<*>,
) : b_2<ConsentManager> {
  override fun `get`(): ConsentManager {
    // The queue config's get() runs before the SDK's, even though the SDK provider is the first
    // constructor field.
    val taq = taqProvider.get() as taq.TaqConfig
    val oneTrustSdk = oneTrustSdkProvider.get() as OTPublishersHeadlessSDK
    val appPreferences = appPreferencesProvider.get() as AppPreferences
    return ConsentManager(taq, oneTrustSdk, appPreferences)
  }
}
