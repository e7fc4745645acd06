/*
 * Builds a TAQManagerMissedOut from the TaqConfig supplied by taqProvider, creating a new one on
 * every get(); a null config raises NullPointerException.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.ui.missedout.TAQManagerMissedOut
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerMissedOut$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerMissedOut> {
  override fun `get`(): TAQManagerMissedOut {
     val taq = taqProvider.get()!!
     return TAQManagerMissedOut(taq)
  }
}
