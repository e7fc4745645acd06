/*
 * Builds a fresh EditorialCommon on every get call, using the application object that the supplied
 * application-context factory points at.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.KijkApp;
import nl.raltalin.kijk.ui.editorial.EditorialCommon;

public final class UtilsModule_ProvidesEditorialCommonFactory implements b_2<EditorialCommon> {
  public final UtilsModule utilsModule;

  public final AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory applicationContextProvider;

  public UtilsModule_ProvidesEditorialCommonFactory(UtilsModule utilsModule,
      AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory applicationContextProvider) {
    this.utilsModule = utilsModule;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public final EditorialCommon get() {
    // Reads module.app straight off the factory, the same reference that factory's get would
    // return.
    KijkApp app = applicationContextProvider.module.app;
    return new EditorialCommon(app);
  }
}
