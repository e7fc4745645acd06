/*
 * Builds a new CloudinaryManager from the AppModule's application object on every get call, so
 * repeated calls yield separate instances unless a caller caches the result.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.manager.CloudinaryManager;

public final class AppModule_ProvideCloudinaryManager$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<CloudinaryManager> {
  public final AppModule module;

  public AppModule_ProvideCloudinaryManager$Kijk_2_8_2_2025092519__prodReleaseFactory(
      AppModule module) {
    this.module = module;
  }

  @Override
  public final CloudinaryManager get() {
    return new CloudinaryManager(module.app);
  }
}
