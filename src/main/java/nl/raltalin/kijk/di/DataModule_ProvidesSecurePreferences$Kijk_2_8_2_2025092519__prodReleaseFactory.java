/*
 * Constructs a new SecurePreferences around the DataModule's application object whenever get is
 * called; instances are not reused, so callers that need one shared object must keep the first.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.util.SecurePreferences;

public final class DataModule_ProvidesSecurePreferences$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<SecurePreferences> {
  public final DataModule module;

  public DataModule_ProvidesSecurePreferences$Kijk_2_8_2_2025092519__prodReleaseFactory(
      DataModule module) {
    this.module = module;
  }

  @Override
  public final SecurePreferences get() {
    return new SecurePreferences(module.app);
  }
}
