/*
 * Wraps the TaqConfig from taqProvider in a new TAQManagerNotification on each get() call.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.ui.notification.TAQManagerNotification
import q4.a_2
import taq.TaqConfig

public class `TAQModule_ProvideTAQManagerNotification$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  public val module: TAQModule,
  public val taqProvider: a_2<TaqConfig?>
) : b_2<TAQManagerNotification> {
  override fun `get`(): TAQManagerNotification {
     // The !! turns a null config into NullPointerException before the manager exists.
     val taq = taqProvider.get()!!
     return TAQManagerNotification(taq)
  }
}
