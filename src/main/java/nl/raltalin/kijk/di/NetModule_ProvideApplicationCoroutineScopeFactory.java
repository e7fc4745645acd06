package nl.raltalin.kijk.di;

import P4.E_2;
import P4.N_2;

import kotlinx.coroutines.CoroutineScope;

import n4.b_2;

public final class NetModule_ProvideApplicationCoroutineScopeFactory implements b_2<CoroutineScope> {
  public final NetModule module;

  public NetModule_ProvideApplicationCoroutineScopeFactory(NetModule module) {
    this.module = module;
  }

  /**
   * A new scope is built per call, so a holder that needs one shared scope must keep the first
   * result.
   */
  @Override
  public final CoroutineScope get() {
    // Scope built from a fresh job combined with the dispatcher
    return E_2.a(K5.b_2.R(E_2.c(), N_2.a));
  }
}
