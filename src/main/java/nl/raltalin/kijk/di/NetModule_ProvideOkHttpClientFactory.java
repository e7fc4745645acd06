package nl.raltalin.kijk.di;

import n4.b_2;

import u5.A_2;
import u5.z_2;

public final class NetModule_ProvideOkHttpClientFactory implements b_2<A_2> {
  public final NetModule module;

  public NetModule_ProvideOkHttpClientFactory(NetModule module) {
    this.module = module;
  }

  /**
   * Each call creates a fresh builder and wraps it, so no configuration carries over between
   * calls.
   */
  @Override
  public final A_2 get() {
    z_2 builder = new z_2();
    return new A_2(builder);
  }
}
