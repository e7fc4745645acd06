/*
 * Creates a fresh OTPublishersHeadlessSDK around the AppModule's application object each time get
 * runs; nothing is cached here, so two calls produce two distinct objects.
 */
package nl.raltalin.kijk.di;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import n4.b_2;

public final class AppModule_ProvideOneTrustSDK$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<OTPublishersHeadlessSDK> {
  public final AppModule module;

  public AppModule_ProvideOneTrustSDK$Kijk_2_8_2_2025092519__prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final OTPublishersHeadlessSDK get() {
    return new OTPublishersHeadlessSDK(module.app);
  }
}
