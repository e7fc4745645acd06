/*
 * Builds a new MarketingGroup on each get() call by reading the context, OneTrust SDK, Taq and
 * session manager from the four injected sources. No instance is cached here, so any reuse depends
 * on what those sources return.
 */
package nl.raltalin.kijk.di

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import C5.b_2
import analytics.Taq
import nl.raltalin.kijk.consent.marketing.MarketingGroup
import nl.raltalin.kijk.manager.SessionManager

class `DataModule_ProvideMarketingGroup$Kijk_2_6_3_2024081516__prodReleaseFactory`(
  private val `module`: DataModule,
  private val contextProvider: b_2<Context>,
  private val oneTrustSdkProvider: b_2<OTPublishersHeadlessSDK>,
  private val taqProvider: b_2<Taq>,
  private val sessionManagerProvider: b_2<SessionManager>,
) : b_2<MarketingGroup> {
  public override fun `get`(): MarketingGroup {
    val context = contextProvider.get()
    val oneTrustSdk = oneTrustSdkProvider.get()
    val taq = taqProvider.get()
    val sessionManager = sessionManagerProvider.get()
    // The constructor takes the SDK before the context, so the arguments are passed in a different
    // order from the order they were fetched.
    return MarketingGroup(oneTrustSdk, context, taq, sessionManager)
  }
}
