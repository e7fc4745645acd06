/*
 * Stateless, with one member: an override of get declared to return Object.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

public final class AppModule_ProvidePlayerTracker$Kijk_2_8_2_2025092519__prodReleaseFactory implements b_2 {
  @Override
  public final Object get() {
    throw null;
  }
}
