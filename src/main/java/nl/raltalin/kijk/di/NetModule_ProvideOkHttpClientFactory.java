/*
 * Produces an OkHttpClient from a default builder on each get call, with no interceptors, timeouts
 * or other settings applied here.
 */
package nl.raltalin.kijk.di;

import n4.b_2;

import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpClientFactory implements b_2<OkHttpClient> {
  public final NetModule module;

  public NetModule_ProvideOkHttpClientFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public final OkHttpClient get() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    return builder.build();
  }
}
