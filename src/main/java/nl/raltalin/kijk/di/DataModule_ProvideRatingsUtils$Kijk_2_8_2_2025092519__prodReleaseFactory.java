/*
 * Returns a new RatingsUtils, built with no arguments, on every get call, so each caller gets its
 * own instance rather than a shared one.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.util.RatingsUtils;

public final class DataModule_ProvideRatingsUtils$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<RatingsUtils> {
  public final DataModule module;

  public DataModule_ProvideRatingsUtils$Kijk_2_8_2_2025092519__prodReleaseFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public final RatingsUtils get() {
    return new RatingsUtils();
  }
}
