/*
 * Produces one new TAQManagerFilmDetails per get() call from the current TaqConfig of taqProvider.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.ui.films.filmdetails.TAQManagerFilmDetails
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerFilmDetails$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerFilmDetails> {
  override fun `get`(): TAQManagerFilmDetails {
     // A null config throws NullPointerException, so no manager is built without one.
     val taq = taqProvider.get()!!
     return TAQManagerFilmDetails(taq)
  }
}
