/*
 * get() returns a new TAQManagerHome on each call, built from the TaqConfig of taqProvider; a null
 * config throws NullPointerException.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.ui.home.TAQManagerHome
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerProgram$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerHome> {
  override fun `get`(): TAQManagerHome {
     val taq = taqProvider.get()!!
     return TAQManagerHome(taq)
  }
}
