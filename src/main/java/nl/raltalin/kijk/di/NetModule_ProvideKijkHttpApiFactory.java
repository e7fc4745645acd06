/*
 * Has no fields; its one member overrides get, declared to return Object.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

public final class NetModule_ProvideKijkHttpApiFactory implements b_2 {
  @Override
  public final Object get() {
    throw null;
  }
}
