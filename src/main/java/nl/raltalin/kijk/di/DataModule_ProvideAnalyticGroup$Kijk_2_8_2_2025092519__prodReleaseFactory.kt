/*
 * Creates the analytic consent group from the app and the headless publishers SDK.
 */
package nl.raltalin.kijk.di

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import n4.b_2
import nl.raltalin.kijk.consent.analytic.AnalyticGroup
import q4.a_2

class `DataModule_ProvideAnalyticGroup$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val dataModule: DataModule,
  val applicationContextProvider: `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`,
  val oneTrustSdkProvider: a_2<*>,
) : b_2<AnalyticGroup> {
  override fun `get`(): AnalyticGroup {
    // The app comes from the context factory's module field, and only the SDK goes through a
    // provider get() call.
    val app = applicationContextProvider.module.app
    val oneTrustSdk = oneTrustSdkProvider.get() as OTPublishersHeadlessSDK
    return AnalyticGroup(app, oneTrustSdk)
  }
}
