/*
 * Creates a fresh TAQManagerApp on each get() and passes it the TaqConfig from taqProvider; a null
 * config throws NullPointerException.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.manager.TAQManagerApp
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerApp$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerApp> {
  override fun `get`(): TAQManagerApp {
     val taq = taqProvider.get()!!
     return TAQManagerApp(taq)
  }
}
