/*
 * On each get(), fetches the TaqConfig from taqProvider, requires it to be non-null via !!, and
 * returns a new TAQManagerFilms built from it.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.ui.films.TAQManagerFilms
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerFilms$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerFilms> {
  override fun `get`(): TAQManagerFilms {
     val taq = taqProvider.get()!!
     return TAQManagerFilms(taq)
  }
}
