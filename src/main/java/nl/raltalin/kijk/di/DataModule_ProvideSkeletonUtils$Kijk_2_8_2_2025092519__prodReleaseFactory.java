/*
 * Creates a new SkeletonUtils with no arguments whenever get is called, so the factory never hands
 * out the same instance twice.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import nl.raltalin.kijk.util.SkeletonUtils;

public final class DataModule_ProvideSkeletonUtils$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2<SkeletonUtils> {
  public final DataModule module;

  public DataModule_ProvideSkeletonUtils$Kijk_2_8_2_2025092519__prodReleaseFactory(
      DataModule module) {
    this.module = module;
  }

  @Override
  public final SkeletonUtils get() {
    return new SkeletonUtils();
  }
}
