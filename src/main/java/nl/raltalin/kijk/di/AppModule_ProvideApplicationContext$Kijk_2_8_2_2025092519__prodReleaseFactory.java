/*
 * Supplies the KijkApp held by the given AppModule, reading its public app field directly on each
 * get call.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.KijkApp;

public final class AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<KijkApp> {
  public final AppModule module;

  public AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory(
      AppModule module) {
    this.module = module;
  }

  @Override
  public final KijkApp get() {
    return module.app;
  }
}
