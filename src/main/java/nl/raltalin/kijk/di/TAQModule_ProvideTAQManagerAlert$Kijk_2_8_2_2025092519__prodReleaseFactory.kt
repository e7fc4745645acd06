/*
 * Each get() call builds a new TAQManagerAlert around the TaqConfig that taqProvider returns.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.manager.TAQManagerAlert
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerAlert$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerAlert> {
  override fun `get`(): TAQManagerAlert {
     // A null config throws NullPointerException here.
     val taq = taqProvider.get()!!
     return TAQManagerAlert(taq)
  }
}
